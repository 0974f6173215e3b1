// Stand-in for the AndPermission library's dialog that leads to the app's system settings page.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {
	private final Activity activity;
	private final int requestCode;

	SettingDialog(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setTitle("权限申请失败")
				.setMessage("所需权限已被拒绝，请在设置中打开权限。")
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivityForResult(intent, requestCode);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
