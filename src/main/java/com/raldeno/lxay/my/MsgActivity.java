/*
 * Shows one of three kinds of notice list, chosen by the integer extra "type" on the launching
 * intent; the value picks both the screen title and the server method that is posted to. initData
 * reads the type and calls getMsg. Its success handler parses the reply's info array into
 * mNoticeList, and showMsg attaches a new adapter only when that list has entries. The list comes
 * from a single request with no paging or refresh.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.MsgAdapter;
import com.raldeno.lxay.common.bean.Notice;

import java.util.HashMap;
import java.util.List;

/**
 * 消息页面
 * 
 */
public class MsgActivity extends BaseActivity implements View.OnClickListener {
	private ListView lvMsg;
	private MsgAdapter mAdapter;
	private List<Notice> mNoticeList;

	/**
	 * Defaults to 0 when the intent has no type extra; a value other than 0, 1 or 2 sets no title.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lvMsg = (ListView) findViewById(R.id.lv_msg);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		// Without an intent no title is set and nothing is requested.
		if (mIntent != null) {
			type = mIntent.getIntExtra("type", 0);
			if (type == 0) {
				setCommonTitle(R.string.win_msg);
			} else if (type == 1) {
				setCommonTitle(R.string.shipments_msg);
			} else if (type == 2) {
				setCommonTitle(R.string.service_msg);
			}
			getMsg();
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		default:
			break;
		}
	}

	private void getMsg() {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
		// Starts with the type-0 method, so an unknown type still posts to that URL.
		String url = ServerUrlConstant.GET_WINMSG.getMethod();
		if (type == 0) {// 获奖通知
			url = ServerUrlConstant.GET_WINMSG.getMethod();
		} else if (type == 1) {// 发货信息
			url = ServerUrlConstant.GET_SENDMSG.getMethod();
		} else if (type == 2) {// 客服留言
			url = ServerUrlConstant.GET_SERVICEMSG.getMethod();
		}
		// No page parameters are sent here; ucode repeats the stored userId.
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(url,
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						// A reply without info keeps the previous list, so showMsg may redraw old
						// data or show nothing.
						if (obj.get("info") != null) {
							mNoticeList = JsonUtility
									.fromJson(
											obj.get("info"),
											new TypeToken<List<Notice>>() {
											});
						}
						showMsg();
					}
				});
	}

	private void showMsg() {
		// A null or empty list leaves the ListView without an adapter; type is passed through to
		// the adapter.
		if (mNoticeList != null && !mNoticeList.isEmpty()) {
			mAdapter = new MsgAdapter(mContext,mNoticeList,type);
			lvMsg.setAdapter(mAdapter);
		}
	}
}
