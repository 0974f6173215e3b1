/*
 * Runs one version check per start: posts to GET_VERSION, compares the reply's sysVersioin with
 * this app's versionName, records the outcome in RaldenoConfig.isUpdate and, for a newer version,
 * offers a dialog on the current activity that opens sysUrl. DbdrApplication.isUserCheck marks a
 * check the user asked for: only then does an up-to-date result show a toast, and only then is a
 * version silenced with "不再提示" offered again.
 */
package com.raldeno.lxay.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.RaldenoActivityManager;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.bean.Version;

/**
 * 检查新版本：取服务器最新版本号与本应用的 versionName 比较，有新版本时提示下载 sysUrl，然后结束自己
 */
public class UpdateApkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Service 没有界面，不显示加载框
		new RaldenoAsyncTask(this, false).excutePosetRequest(ServerUrlConstant.GET_VERSION.getMethod(), new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				JsonObject obj = JsonUtility.parse(result);
				// A reply without info offers nothing and shows nothing.
				if (obj.get("info") != null) {
					checkVersion(JsonUtility.fromJson(obj.get("info"), Version.class));
				}
				// All three callbacks end with stopSelf, so the service lives only as long as one
				// request.
				stopSelf();
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				stopSelf();
			}

			@Override
			public void callBackForServerFailed(String result) {
				stopSelf();
			}
		});
		// Not restarted if killed; the next check needs a new start.
		return START_NOT_STICKY;
	}

	private void checkVersion(final Version version) {
		String current;
		try {
			current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			// With the version name unreadable, "0" makes any server version with a nonzero number
			// count as newer.
			current = "0";
		}
		if (version == null || !isNewer(version.getSysVersioin(), current)) {
			// isUpdate holds the outcome of the latest check: cleared here, set below.
			RaldenoConfig.isUpdate = false;
			if (DbdrApplication.isUserCheck) {
				ToastUtil.showToast(this, "已是最新版本");
			}
			return;
		}
		RaldenoConfig.isUpdate = true;
		// 用户对这个版本选过“不再提示”时，只有主动检查才提示
		if (!DbdrApplication.isUserCheck && version.getSysVersioin().equals(SharedPreferencesUtil.get(this, ProjectConstant.LoginUserInfo.NOUPDATEVER))) {
			return;
		}
		final Activity activity = RaldenoActivityManager.getCurrentActivity();
		// With no activity to host a dialog, a toast is the only notice.
		if (activity == null) {
			ToastUtil.showToast(this, "发现新版本 " + version.getSysVersioin());
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + version.getSysVersioin())
				.setMessage("是否下载新版本？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getSysUrl())));
					}
				})
				.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only this exact version is silenced; a later version differs from the
						// saved value and is offered again.
						SharedPreferencesUtil.save(activity, ProjectConstant.LoginUserInfo.NOUPDATEVER, version.getSysVersioin());
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/**
	 * 按点分隔的数字逐段比较，如 "1.1" 比 "1.0" 新
	 */
	private static boolean isNewer(String server, String current) {
		if (server == null) {
			return false;
		}
		String[] a = server.split("\\.");
		String[] b = current.split("\\.");
		// Missing parts count as 0: "1.0" and "1" are equal, so the result is false; "1.10"
		// against "1.9" compares 10 with 9 and gives true.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0;
			int y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String s) {
		// Non-digits are dropped: "3b" reads as 3 and "rc" as 0.
		String digits = s.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
