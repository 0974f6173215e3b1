/*
 * Checked exception whose constructor only prints the given exception's stack trace.
 */
package com.raldeno.lxay.base.exception;

/**
 * 解析数据异常
 */
public class DataParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataParseException(Exception e) {
        e.printStackTrace();
    }
}
