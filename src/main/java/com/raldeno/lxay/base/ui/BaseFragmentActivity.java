/*
 * FragmentActivity base with the same onCreate flow as BaseActivity: set mContext, mIntent and
 * mInputMethodManager, register with RaldenoActivityManager, then call initView, initInstance,
 * initData and initListener in that order. Unlike BaseActivity it creates no async task and sends
 * no analytics events. The header helpers show or hide fixed ids in the common header; the text
 * title and the center image share the middle slot, and fetching either one hides the other.
 */
package com.raldeno.lxay.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.util.RaldenoActivityManager;

import java.util.HashMap;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Set to this activity in onCreate, so it is null before then.
	 */
	protected Activity mContext;

	protected InputMethodManager mInputMethodManager;
	protected Intent mIntent;
	// 请求参数
	public HashMap<String, String> requestParams = new HashMap<String, String>();
	// 文件
	public HashMap<String, String> files = new HashMap<String, String>();
	private BroadcastReceiver bReceiver;
	private Button btnOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mIntent = getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		RaldenoActivityManager.add(this);

		// Hooks start only after the fields above are set and the activity is registered; initData
		// precedes initListener.
		initView();
		initInstance();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		if (bReceiver != null) {
			unregisterReceiver(bReceiver);
			bReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * View的OnClick回调事件，为了隐藏打开的键盘，把键盘隐藏写到这个方法了，打开的Activity是不需要重写这个方法的，
	 * 直接在布局文件写上onClick="ButtonBackClick"即可
	 * 
	 * @param view
	 */
	public void ButtonBackClick(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		this.onBackPressed();
	}

	/**
	 * 隐藏左边按钮
	 */
	public void hideBackButton() {
		findViewById(R.id.ib_comm_head_left).setVisibility(View.GONE);
	}

	/**
	 * 隐藏右边按钮
	 */
	public void hideOtherButton() {
		findViewById(R.id.ib_comm_head_right).setVisibility(View.GONE);
	}

	/**
	 * 得到标题的TextView组件
	 * 
	 * @return
	 */
	private TextView getCommonTitle() {
		// Hiding the center image first keeps the text title and the image from showing together;
		// getCenterImage does the reverse.
		findViewById(R.id.iv_common_head_center).setVisibility(View.GONE);
		TextView titleView = (TextView) findViewById(R.id.txt_comm_head_title);
		titleView.setVisibility(View.VISIBLE);
		return titleView;
	}

	/**
	 * 设置标题的资源ID
	 */
	public void setCommonTitle(int resid) {
		// The string is resolved through the application context's resources before it is set.
		getCommonTitle()
				.setText(getApplicationContext().getResources()
						.getString(resid));
	}

	/**
	 * 设置标题名称
	 */
	public void setCommonTitle(String title) {
		if (title != null) {
			getCommonTitle().setText(title);
		} else {
			Log.e("title_set", "title is null");
		}
	}

	/**
	 * 得到中间的ImageView组件
	 * 
	 * @return
	 */
	public ImageView getCenterImage() {
		// Example: calling setCenterImage after setCommonTitle leaves only the image visible in
		// the middle slot.
		findViewById(R.id.txt_comm_head_title).setVisibility(View.GONE);
		ImageView imageView = (ImageView) findViewById(R.id.iv_common_head_center);
		imageView.setVisibility(View.VISIBLE);
		return imageView;
	}

	/**
	 * 设置中间图片的资源ID
	 */
	public void setCenterImage(int resid) {
		getCenterImage().setImageResource(resid);
	}

	/**
	 * 得到右边按钮ImageButton按钮
	 * 
	 * @return
	 */
	public ImageButton getOtherButton() {
		// Returned already VISIBLE, which undoes an earlier hideOtherButton.
		ImageButton btn = (ImageButton) findViewById(R.id.ib_comm_head_right);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/**
	 * 得到右边按钮TextView
	 * 
	 * @return
	 */
	public TextView getOtherTextView() {
		TextView txt = (TextView) findViewById(R.id.txt_comm_head_right);
		txt.setVisibility(View.VISIBLE);
		return txt;
	}

	/**
	 * 设置右边TextView文字
	 */
	public void setOtherTextViewText(String text) {
		// A null text leaves the view unchanged and logs under the same title_set tag used for
		// titles.
		if (text != null) {
			getOtherTextView().setText(text);
		} else {
			Log.e("title_set", "title is null");
		}
	}

	/**
	 * 设置为资源ID
	 * 
	 * @param text
	 */
	public void setOtherTextViewText(int text) {
		// getOtherTextView makes the view visible even before the new text is set.
		getOtherTextView().setText(
				getApplicationContext().getResources().getString(text));
	}

	/**
	 * 隐藏右边TextView
	 */
	public void hideOtherTextView() {
		// Hides only the right text; the right ImageButton has its own hideOtherButton.
		findViewById(R.id.txt_comm_head_right).setVisibility(View.GONE);
	}

	/**
	 * 退出APP
	 */
	public void quitApp() {
		// 返回到Home界面
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Goes to the launcher, and the process kill that follows ends the app without running
		// further lifecycle callbacks.
		startActivity(intent);
		// 完全退出应用程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Implemented by subclasses; called first in onCreate, once the shared fields are ready.
	 */
	protected abstract void initView();

	protected abstract void initInstance();

	protected abstract void initListener();

	protected abstract void initData();

}
