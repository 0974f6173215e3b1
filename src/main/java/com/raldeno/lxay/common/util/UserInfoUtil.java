/*
 * Clears the stored login by saving empty userId and userName preferences and a null object under
 * the "user" key.
 */
package com.raldeno.lxay.common.util;

import android.content.Context;

import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;

public class UserInfoUtil {
	
	public static void clearUserInfo(Context mContext){
		SharedPreferencesUtil.save(mContext, "userId", "");
		SharedPreferencesUtil.save(mContext, "userName", "");
		ObjUtil.saveObject(mContext, "user", null);

	}
}
