// Stand-in for the AndPermission library (com.yanzhenjie.permission), built on the framework's own permission calls.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AndPermission {

	public static boolean hasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			PermissionListener listener) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			listener.onSucceed(requestCode, granted);
		} else {
			listener.onFailed(requestCode, denied);
		}
	}

	/** True when one of the permissions is denied and the system will no longer show its request. */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
		for (String permission : deniedPermissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
					&& !activity.shouldShowRequestPermissionRationale(permission)) {
				return true;
			}
		}
		return false;
	}

	public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
		return new SettingDialog(activity, requestCode);
	}
}
