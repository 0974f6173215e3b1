/*
 * Base Activity whose onCreate sets mContext, raldenoAsyncTask, mInputMethodManager and mIntent
 * before any subclass hook runs, so each hook can use them. The header helpers look up fixed ids
 * from the common header layout and switch views between VISIBLE and GONE, so they work only once
 * the subclass's content view contains those ids. onResume and onPause forward to Umeng's
 * MobclickAgent for session tracking.
 */
package com.raldeno.lxay.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.util.RaldenoActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Base for plain activities. onCreate fills the shared fields, registers the activity with
 * RaldenoActivityManager, then runs the four init hooks.
 */
public abstract class BaseActivity extends Activity {
	// 请求参数
	public HashMap<String, String> requestParams = new HashMap<String, String>();
	// 文件
	public HashMap<String, String> files = new HashMap<String, String>();

	/**
	 * Built in onCreate with this activity, so it is null until onCreate runs.
	 */
	public RaldenoAsyncTask raldenoAsyncTask;
	protected Activity mContext;
	protected InputMethodManager mInputMethodManager;
	protected Intent mIntent;
	private BroadcastReceiver bReceiver;
	private Button btnOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		raldenoAsyncTask = new RaldenoAsyncTask(mContext);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		RaldenoActivityManager.add(this);
		mIntent = getIntent();

		// initData runs before initListener, though the abstract declarations below list them the
		// other way round.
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
		// The keyboard is hidden through the clicked view's window token before going back, so it
		// does not stay open over the previous screen.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		this.onBackPressed();
	}

	/**
	 * 隐藏左边按钮
	 */
	protected void hideBackButton() {
		findViewById(R.id.ib_comm_head_left).setVisibility(View.GONE);
	}

	/**
	 * 隐藏右边按钮
	 */
	protected void hideOtherButton() {
		findViewById(R.id.ib_comm_head_right).setVisibility(View.GONE);
	}

	/**
	 * 得到标题的TextView组件
	 * 
	 * @return
	 */
	public TextView getCommonTitle() {
		// Each call forces the title visible again, so a title hidden elsewhere reappears whenever
		// setCommonTitle goes through this getter.
		TextView titleView = (TextView) findViewById(R.id.txt_comm_head_title);
		titleView.setVisibility(View.VISIBLE);
		return titleView;
	}

	/**
	 * 设置标题的资源ID
	 */
	protected void setCommonTitle(int resid) {
		getCommonTitle()
				.setText(getApplicationContext().getResources()
						.getString(resid));
	}

	/**
	 * 设置标题名称
	 */
	protected void setCommonTitle(String title) {
		if (title != null) {
			getCommonTitle().setText(title);
		} else {
			// A null title leaves the header text unchanged and only logs an error.
			Log.e("title_set", "title is null");
		}
	}

	/**
	 * 得到右边按钮ImageButton按钮
	 * 
	 * @return
	 */
	protected ImageButton getOtherButton() {
		// The button comes back already VISIBLE, which undoes an earlier hideOtherButton.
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
	 * 退出APP
	 */
	public void quitApp() {
		// 返回到Home界面
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The home intent brings the launcher forward, and the process kill that follows ends the
		// app without running onDestroy or other callbacks.
		startActivity(intent);
		// 完全退出应用程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Called first in onCreate, after the shared fields and the manager registration are in place.
	 */
	protected abstract void initView();

	protected abstract void initInstance();

	protected abstract void initListener();

	protected abstract void initData();

	@Override
	public void onResume() {
		super.onResume();
		// Each onResume report must be matched by the onPause report below for Umeng to close the
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
