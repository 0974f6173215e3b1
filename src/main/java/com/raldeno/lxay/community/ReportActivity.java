/*
 * Lets a user report a blog post by ticking one or more reasons from a fixed list and submitting
 * them. onCreate reads the post id from the Intent. initView finds the list and the submit button,
 * and initInstance fills mList from a string-array resource and attaches MyAdapter in
 * multiple-choice mode, so initView must run first for mReportLv to be set. The list's checked
 * positions are the one store of which reasons are ticked. ClickedListenet turns them into a
 * comma-separated list of 1-based numbers and posts it with the login values.
 */
package com.raldeno.lxay.community;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.utils.CommonAdapter;
import com.raldeno.lxay.utils.Tools;
import com.raldeno.lxay.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportActivity extends BaseActivity {

	private ListView mReportLv;
	private List<String> mList = new ArrayList<String>();
	private MyAdapter myAdapter;
	private int blogId;
	/**
	 * Rebuilt on each submit, e.g. ticking the first and third reasons gives "1,3," with a
	 * trailing comma.
	 */
	String  checkedReasons="";



	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_report);

		super.onCreate(savedInstanceState);

		// The post id comes from the "id" extra and is 0 when that extra is absent.
		blogId=getIntent().getIntExtra("id",0);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void initView() {

		setCommonTitle("举报");

		mReportLv = (ListView) findViewById(R.id.lv_report);

		((Button) findViewById(R.id.btn_finish)).setOnClickListener(new ClickedListenet());



	}

	@Override
	protected void initInstance() {

		// Clearing first stops entries from piling up if this method runs more than once.
		mList.clear();
		String[] reportStrings = mContext.getResources().getStringArray(R.array.report_array);
		for (int i = 0; i < reportStrings.length; i++) {
			mList.add(reportStrings[i]);
		}
		myAdapter = new MyAdapter(mContext, mList, R.layout.activity_report_item);
		// Multiple-choice mode keeps a tick for each position through isItemChecked and
		// setItemChecked. Both MyAdapter and the submit handler read these ticks.
		mReportLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mReportLv.setAdapter(myAdapter);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}


	/**
	 * Each row binds the reason text as the checkbox label. Tick state lives in the list's checked
	 * positions, not in mList, so a recycled row shows the tick of the reason it now holds.
	 */
	class MyAdapter extends CommonAdapter<String> {

		public MyAdapter(Context context, List<String> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);

		}

		@Override
		public void convert(ViewHolder holder, String item, final int pos) {

			holder.setText(R.id.cb_report, item);
			CheckBox cb = holder.getView(R.id.cb_report);
			// The old listener is removed before setChecked, so restoring a recycled row's tick
			// does not fire the listener of the row it last showed and overwrite that row's
			// position.
			cb.setOnCheckedChangeListener(null);
			cb.setChecked(mReportLv.isItemChecked(pos));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Copies each tick the user makes back into the list's checked positions,
					// which the submit handler reads.
					mReportLv.setItemChecked(pos, isChecked);
				}
			});

		}

	}

	class ClickedListenet implements View.OnClickListener {
		private CheckBox checkBox;

		public ClickedListenet() {}

		public ClickedListenet(int position) {
			pos = position;
		}


		private int pos;

		@Override
		public void onClick(View v) {


			switch (v.getId()) {

				case R.id.btn_finish:

					// 每次提交重新收集选中项
					checkedReasons="";

					// Reason i is read from the list's checked positions, whether its row is on
					// screen or not.
					for (int i=0;i<mList.size();i++){

						if (mReportLv.isItemChecked(i)){

							// Positions count from 0 but reasons are sent counting from 1, so
							// index i is written as i+1.
							checkedReasons=checkedReasons+(i+1)+",";

						}

					}

					// If no reason is ticked the string stays empty, so a toast asks for a choice
					// and nothing is sent.
					if (TextUtils.isEmpty(checkedReasons)){

						ToastUtil.showToast(ReportActivity.this.mContext, "请选择举报内容");

					}else {


						HashMap<String, String> params = new HashMap<String, String>();

						params.put("token", SharedPreferencesUtil.get(
								ReportActivity.this.mContext, "token"));
						params.put("clientId", SharedPreferencesUtil.get(
								ReportActivity.this.mContext, "userId"));
						params.put("blogId",blogId+"");
						params.put("content",checkedReasons);

						String url = ServerUrlConstant.POSTBBSREPORT.getMethod();
						raldenoAsyncTask.excutePosetRequest(url, params, new RaldenoAsyncTask.ResultHandler() {

							@Override
							public void callBackForServerSuccess(
									String callbackMessage) {


								// The reply is ignored once the screen is finishing, so no toast
								// and no finish run on a screen the user has already left.
								if (callbackMessage != null && ReportActivity.this.mContext != null
										&& !ReportActivity.this.mContext.isFinishing()) {

									if (callbackMessage != null) {

										HttpResult httpResult = Tools.getJsonParseObject(callbackMessage,
												HttpResult.class);

										if (httpResult != null && httpResult.isSuccess()) {

											Tools.showCenterToast(ReportActivity.this.mContext, "举报成功");

											finish();

										} else if (httpResult != null) {

											// A reply that parses but fails shows the server's msg
											// text. A reply that does not parse shows nothing.
											Tools.showCenterToast(ReportActivity.this.mContext, httpResult.msg);

										}
									}
								}
							}

						});


					}


					break;
			}

		}
	}


}
