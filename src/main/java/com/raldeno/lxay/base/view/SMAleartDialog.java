/*
 * Dialog with a transparent background, centred, built from dialog_mbalert, with a title, content
 * text and two buttons. The constructor fixes the layout and the width; setters change the texts,
 * and getters return the buttons so callers attach their own click handlers.
 */
package com.raldeno.lxay.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;

public class SMAleartDialog extends Dialog {

	private TextView vTitle;
	private TextView vContent;
	private Button btnSure;
	private Button btnCancel;
	private LinearLayout linAll;
	private Context context;

	public SMAleartDialog(Context context) {
		// The window background is cleared so only the layout's own drawing shows around the
		// content.
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		// 去掉对话框的背景
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.dialog_mbalert);
		this.setCancelable(true);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		linAll = (LinearLayout) findViewById(R.id.linAll);
		vTitle = (TextView) findViewById(R.id.vTitle);
		vContent = (TextView) findViewById(R.id.vContent);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		this.context = context;

		//获取屏幕宽度
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams linearParams = linAll.getLayoutParams(); //取控件linAll当前的布局参数
		// The params object is changed in place; on a 1080 px wide screen this gives 972 px.
		linearParams.width = (int) (width*0.9);// 控件的宽设为屏幕宽度的90%
	}

	public void setBtnSure(String sure) {
		btnSure.setText(sure);
	}

	public void setBtnCancel(String cancel) {
		btnCancel.setText(cancel);
	}

	public void setMBDialogTitle(String title) {
		vTitle.setText(title);
	}

	public void setMBDialogContent(String content) {
		vContent.setText(content);
	}

	/**
	 * No click listener is set on either button here, so the caller must add one, including any
	 * dismiss.
	 */
	public Button getSureButton() {
		return btnSure;
	}

	public Button getCancelButton() {
		return btnCancel;
	}
	
	
}
