/*
 * Checked exception whose constructor only prints the stack trace of the exception passed in.
 */
package com.raldeno.lxay.base.exception;

/**
 * Http链接服务器异常
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpException(Exception e) {
        e.printStackTrace();
    }
}
