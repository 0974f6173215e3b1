/*
 * Dialog built from a ready view and a style resource, the view being its whole content.
 */
package com.raldeno.lxay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定布局为内容、给定样式的对话框。
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context, View view, int style) {
		super(context, style);
		setContentView(view);
	}
}
