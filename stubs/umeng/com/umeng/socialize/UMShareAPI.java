// Stand-in for Umeng social sign-in (UMShareAPI): signs in at once as this device's account on the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	/** Answers onComplete with action 0 and the keys "openid" and "name" (the caller casts the map to HashMap). */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = "device";
		}
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("openid", platform.name() + "_" + device);
		data.put("name", platform.name() + "用户");
		listener.onComplete(platform, 0, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
