/*
 * Shows the signed-in user's winner-show posts in a list with pull-to-refresh turned off, fetched
 * by one request when the screen starts. getWinnerShows posts the stored user id and token, parses
 * the reply's info into mWinnerShowList, and showWinnerOrder attaches a new adapter for it.
 * Tapping a row opens the activity detail screen for that row's activity id, but only once the
 * list holds entries.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.WinnerOrderAdapter;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.common.bean.WinnerShow;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.HashMap;
import java.util.List;

public class MyPublishActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView lvMyPublish;
	/**
	 * Stays null if the reply has no info; the click handler checks it before reading any item.
	 */
	private List<WinnerShow> mWinnerShowList;
	private WinnerOrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_publish);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lvMyPublish = (PullToRefreshListView) findViewById(R.id.lv_my_publish);
		// DISABLED turns off both pull gestures, so the list has no refresh path.
		lvMyPublish.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.personal3));
		getWinnerShows();
	}

	@Override
	protected void initListener() {
		lvMyPublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks are ignored while no rows have loaded.
				if (mWinnerShowList != null && mWinnerShowList.size() > 0) {
					// The item at the clicked position is read back from the adapter, and its
					// activity id becomes the id extra for the detail screen.
					Winner winner = (Winner) parent.getAdapter().getItem(position);
					Intent intent = new Intent(MyPublishActivity.this,ActivityDetailActivity.class);
					intent.putExtra("id", winner.getActivityid());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		default:
			break;
		}
	}

	/**
	 * 获取获奖晒单
	 */
	private void getWinnerShows() {
		// userId and ucode both take the stored userId; no page parameters are sent.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext,
				"userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext,
				"token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.GET_WINNER_SHOW.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mWinnerShowList = JsonUtility
									.fromJson(
											obj.get("info"),
											new TypeToken<List<WinnerShow>>() {
											});
						}
						// Runs even when the reply had no info, so the adapter may be built around
						// a null or earlier list.
						showWinnerOrder();
					};

				});
	}
	
	private void showWinnerOrder(){
		// Each call replaces any previous adapter with a new one.
		mAdapter = new WinnerOrderAdapter(mContext, mWinnerShowList);
		lvMyPublish.setAdapter(mAdapter);
	}
}
