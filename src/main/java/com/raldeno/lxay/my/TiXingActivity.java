/*
 * Shows two tabs, notices and personal messages, and the field type records which tab is active.
 * Both load from the GET_MESSAGE endpoint with that type value. The notice response fills a list
 * whose rows open a native screen or a web page. The message response fills three fixed summary
 * rows (win, shipment, customer-service feedback), with badges driven by redPoint; tapping a row
 * posts a status update for that category and opens MsgActivity. onResume reloads the active tab
 * each time the screen shows, and a receiver registered in initInstance and unregistered in
 * onDestroy reloads the message tab when its broadcast arrives while that tab is active.
 */
package com.raldeno.lxay.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.view.BadgeView;
import com.raldeno.lxay.base.view.MyListView;
import com.raldeno.lxay.common.adapter.NoticeAdapter;
import com.raldeno.lxay.common.bean.Webview;
import com.raldeno.lxay.treasure.ProblemActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 提醒（消息记录）
 * 
 */
public class TiXingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action the receiver listens for; a broadcast reaches it only if its action equals this
	 * string exactly.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.raldeno.duobao.MESSAGE_RECEIVED_ACTION";

	private RadioGroup rgMsgType;
	private RadioButton rbMessage;
	private RadioButton rbNotice;
	private LinearLayout llNotice;
	private MyListView lvNotice;
	private LinearLayout llMessage;
	private LinearLayout llWinMsg;
	private LinearLayout llShipmentsMsg;
	private LinearLayout llServiceMsg;
	private TextView tvWinMsg;
	private TextView tvSendMsg;
	private TextView tvServiceMsg;
	private BadgeView bvWinMsg;
	private BadgeView bvSendMsg;
	private BadgeView bvServiceMsg;

	/**
	 * Holds ProjectConstant.NOTICE or ProjectConstant.MESSAGE. It is sent as the request's type
	 * parameter, and onResume and the receiver check it to decide what to reload.
	 */
	private String type = ProjectConstant.NOTICE;// （消息类型；1：公告消息，2：个人消息）
	/**
	 * Both tabs share it and each response replaces it, so right after a tab switch it still holds
	 * the other tab's entries until the new response lands.
	 */
	private List<Webview> mWebviewList;
	private NoticeAdapter mAdapter;

	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tixing);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-selects the radio button that matches type and reloads that tab on every resume, so
		// the badges are fetched anew after returning from MsgActivity.
		if (type.equals(ProjectConstant.MESSAGE)) {
			rbNotice.setChecked(false);
			rbMessage.setChecked(true);
			getMessage();
		} else if (type.equals(ProjectConstant.NOTICE)) {
			rbNotice.setChecked(true);
			rbMessage.setChecked(false);
			getNotice();
		}
	}

	@Override
	protected void initView() {
		rgMsgType = (RadioGroup) findViewById(R.id.rg_msg_type);
		rbMessage = (RadioButton) findViewById(R.id.rb_message);
		rbNotice = (RadioButton) findViewById(R.id.rb_notice);
		llNotice = (LinearLayout) findViewById(R.id.ll_notice);// 公告列表
		lvNotice = (MyListView) findViewById(R.id.lv_notice);// 公告列表
		llMessage = (LinearLayout) findViewById(R.id.ll_message);// 消息选择列表
		llWinMsg = (LinearLayout) findViewById(R.id.ll_win_msg);// 中奖消息列表
		llShipmentsMsg = (LinearLayout) findViewById(R.id.ll_shipments_msg);// 发货消息列表
		llServiceMsg = (LinearLayout) findViewById(R.id.ll_sevice_msg);// 客户反馈消息列表
		tvWinMsg = (TextView) findViewById(R.id.tv_win_msg);// 中奖消息
		tvSendMsg = (TextView) findViewById(R.id.tv_send_msg);// 发货消息
		tvServiceMsg = (TextView) findViewById(R.id.tv_service_msg);// 客户反馈消息
		bvWinMsg = (BadgeView) findViewById(R.id.bv_win_msg);// 中奖消息提醒
		bvSendMsg = (BadgeView) findViewById(R.id.bv_send_msg);// 发货消息提醒
		bvServiceMsg = (BadgeView) findViewById(R.id.bv_service_msg);// 客户反馈消息提醒
	}

	@Override
	protected void initInstance() {
		registerMessageReceiver();// 极光消息推送注册
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerMessageReceiver in initInstance; unregisterReceiver throws if the
		// receiver was never registered.
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.message));
		if (null != mIntent) {
			Bundle bundle = getIntent().getExtras();
			// Any extras bundle, whatever it holds, makes the screen open on the message tab;
			// onResume runs after this and applies the choice.
			if (null != bundle) {
				type = ProjectConstant.MESSAGE;// 极光推送，为点击进入个人消息
			}
		}
	}

	@Override
	protected void initListener() {
		rgMsgType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_notice: // 公告
							type = ProjectConstant.NOTICE;
							getNotice();
							break;
						case R.id.rb_message: // 消息
							type = ProjectConstant.MESSAGE;
							getMessage();
							break;
						default:
							break;
						}
					}
				});

		lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mWebviewList != null && mWebviewList.size() > 0) {
					Webview webview = (Webview) parent.getAdapter().getItem(
							position);
					// Two titles open native screens instead of a web page. Every other notice
					// opens WebViewActivity with its title and with BASEROOT prepended to its
					// request path.
					if (webview.getTitle().equals("常见问题")) {
						startActivity(new Intent(TiXingActivity.this,
								ProblemActivity.class));
					} else if (webview.getTitle().equals("邀请好友")) {
						startActivity(new Intent(TiXingActivity.this,
								WriteCodeActivity.class));
					} else {
						Intent intent = new Intent(TiXingActivity.this,
								WebViewActivity.class);
						intent.putExtra("title", webview.getTitle());
						intent.putExtra("url", RaldenoConfig.BASEROOT
								+ webview.getRequesturl());
						startActivity(intent);
					}
				}
			}
		});

		llWinMsg.setOnClickListener(this);
		llShipmentsMsg.setOnClickListener(this);
		llServiceMsg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The status-update type and the MsgActivity type are numbered differently: the win row
		// posts "1" and opens type 0, shipment posts "2" and opens 1, feedback posts "3" and opens
		// 2.
		switch (v.getId()) {
		case R.id.ll_win_msg: // 中奖消息
			updateMsgStatus("1");
			showMsg(0);
			break;
		case R.id.ll_shipments_msg: // 发货消息
			updateMsgStatus("2");
			showMsg(1);
			break;
		case R.id.ll_sevice_msg: // 客服反馈消息
			updateMsgStatus("3");
			showMsg(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Marks one category on the server. The success callback is empty, and MsgActivity opens
	 * without waiting for the answer.
	 */
	private void updateMsgStatus(String msgType) {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		requestParams.put("type", msgType);
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.UPDATE_MSG_STATUS.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					public void callBackForServerSuccess(String result) {
					}
				});
	}

	private void showMsg(int type) {
		Intent intent = new Intent(this, MsgActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 消息提醒(公告)
	 */
	private void getNotice() {
		// Unlike getMessage, the notice request carries no userId, only type, ucode and token.
		requestParams = new HashMap<String, String>();
		requestParams.put("type", type);
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_MESSAGE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (null != obj.get("info")) {
							mWebviewList = JsonUtility.fromJson(
									obj.get("info"),
									new TypeToken<List<Webview>>() {
									});
						}
						showNotice();
					}
				});
	}

	private void showNotice() {
		llNotice.setVisibility(View.VISIBLE);
		llMessage.setVisibility(View.GONE);
		// With no entries, any earlier adapter stays in place, though the panel switch above has
		// already happened.
		if (null == mWebviewList || mWebviewList.isEmpty()) {
			return;
		}

		mAdapter = new NoticeAdapter(mContext, mWebviewList);
		lvNotice.setAdapter(mAdapter);
	}

	/**
	 * 消息提醒（消息）
	 */
	private void getMessage() {
		requestParams = new HashMap<String, String>();
		requestParams.put("type", type);
		requestParams.put("userId", SharedPreferencesUtil.get(
				mContext, "userId"));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_MESSAGE.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (null != obj.get("info")) {
							mWebviewList = JsonUtility.fromJson(
									obj.get("info"),
									new TypeToken<List<Webview>>() {
									});
						}
						showMessage();
					}
				});
	}

	private void showMessage() {
		llMessage.setVisibility(View.VISIBLE);
		llNotice.setVisibility(View.GONE);
		if (null == mWebviewList) {
			return;
		}
		// Each entry is matched to a summary row by its exact title, and entries with any other
		// title are skipped. The marker "@duobao@" is stripped from the description. redPoint 0
		// hides the badge and any other value shows it; for example, a "发货消息" entry with redPoint
		// 3 shows bvSendMsg next to its cleaned text.
		for (Webview webview : mWebviewList) {
			String desc = webview.getDes().replace("@duobao@", "");
			if (webview.getTitle().equals("中奖消息")) {
				if (webview.getRedPoint() == 0) {
					bvWinMsg.setVisibility(View.GONE);
					tvWinMsg.setText(desc);
				} else {
					bvWinMsg.setVisibility(View.VISIBLE);
					tvWinMsg.setText(desc);
				}
			} else if (webview.getTitle().equals("发货消息")) {
				if (webview.getRedPoint() == 0) {
					bvSendMsg.setVisibility(View.GONE);
					tvSendMsg.setText(desc);
				} else {
					bvSendMsg.setVisibility(View.VISIBLE);
					tvSendMsg.setText(desc);
				}
			} else if (webview.getTitle().equals("客服反馈")) {
				if (webview.getRedPoint() == 0) {
					bvServiceMsg.setVisibility(View.GONE);
					tvServiceMsg.setText(desc);
				} else {
					bvServiceMsg.setVisibility(View.VISIBLE);
					tvServiceMsg.setText(desc);
				}
			}
		}
	}

	/**
	 * 极光消息推送注册广播
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority only affects ordered broadcasts. Because the receiver is registered at
		// runtime, it hears the action only between initInstance and onDestroy.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				// On the notice tab the broadcast is ignored. On the message tab the buttons are
				// set again and the summary rows reloaded.
				if (type.equals(ProjectConstant.MESSAGE)) {
					rbNotice.setChecked(false);
					rbMessage.setChecked(true);
					getMessage();
				}
			}
		}
	}
}
