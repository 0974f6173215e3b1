/*
 * Callback contract for signing in with an id and result map, or signing up with user info.
 */
package com.raldeno.lxay.login;

import com.raldeno.lxay.common.bean.UserInfo;

import java.util.HashMap;

/** 登录回调接口 */
public interface OnLoginListener {
	boolean onSignin(String id, HashMap<String, Object> res);

	boolean onSignUp(UserInfo info);
}
