/*
 * Holds at most one dialog in a static field, and every show dismisses the previous dialog first.
 */
package com.raldeno.lxay.base.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载对话框
 */
public class WaitingDialogControll {

	private static ProgressDialog dialog;

	/**
	 * 只在 Activity 上显示；其它 Context（如 Service）不显示
	 */
	public static void showWaitingDialog(Context context) {
		dismissWaitingDialog();
		// Non-Activity contexts and finishing activities leave dialog null, so a later dismiss
		// does nothing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 没有显示中的对话框时什么也不做
	 */
	public static void dismissWaitingDialog() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所在的 Activity 已关闭
			}
			// Cleared even when dismiss threw, so a dialog whose window is gone is never reused.
			dialog = null;
		}
	}
}
