package com.raldeno.lxay.common.bean;

/**
 * 第三方注册时交给 OnLoginListener.onSignUp 的用户资料。
 */
public class UserInfo {
}
