// Stand-in for the AndPermission library's permission request builder.
package com.yanzhenjie.permission;

import android.app.Activity;

public class Request {
	private final Activity activity;
	private int requestCode;
	private String[] permissions;

	Request(Activity activity) {
		this.activity = activity;
	}

	public Request requestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public Request permission(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	/** The answer comes back to the activity's onRequestPermissionsResult. */
	public void send() {
		activity.requestPermissions(permissions, requestCode);
	}
}
