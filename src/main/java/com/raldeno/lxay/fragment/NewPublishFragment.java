/*
 * Shows a paged, pull-to-refresh list of Winner entries and opens an activity's detail screen when
 * a row is tapped. mCurrentPage drives every request: page 0 replaces mWinnerList and builds a new
 * adapter, while later pages append to it and reuse the adapter. Page 0 is fetched again on
 * pull-down, on resume when MainActivity's new-publish flag is set, or when the handler loop
 * started by showPublishActivitys finds the adapter's refresh flag set.
 */
package com.raldeno.lxay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseFragment;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.PublishActivityAdapter;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 最新揭晓fragment
 */
public class NewPublishFragment extends BaseFragment implements View.OnClickListener {
	// data
	private int mCurrentPage = 0;
	/**
	 * Null until the first page arrives; page 0 replaces it and later pages are appended to it.
	 */
	private List<Winner> mWinnerList;
	private PublishActivityAdapter mAdapter;
	// layout
	private View mContainer;
	private PullToRefreshListView lvNewPublish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainer = inflater.inflate(R.layout.fragment_new_publish, container,
				false);
		return mContainer;
	}

	@Override
	public void onResume() {
		// Reloads page 0 only when MainActivity's flag is set, then clears it so a later resume
		// does not fetch again.
		if (((MainActivity) getActivity()).isNewPublishRefresh()) {
			mCurrentPage = 0;
			getNewPublishActivitys();
			((MainActivity) getActivity()).setNewPublishRefresh(false);
		}
		super.onResume();
	}

	@Override
	protected void initView() {
		lvNewPublish = (PullToRefreshListView) mContainer
				.findViewById(R.id.lv_new_publish);
		// BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page.
		lvNewPublish.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		lvNewPublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mWinnerList != null && mWinnerList.size() > 0) {
					((MainActivity) getActivity())
							.setNewPublishRefresh(false);
					// Position counts the list's header row, so it is shifted by one: the first
					// winner arrives as position 1 and maps to index 0.
					Winner winner = mWinnerList.get(position - 1);
					Intent intent = new Intent(getActivity(),
							ActivityDetailActivity.class);
					intent.putExtra("id", winner.getActivityid());
					startActivity(intent);
				}
			}
		});

		lvNewPublish
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lvNewPublish.setMode(PullToRefreshBase.Mode.BOTH);
						mCurrentPage = 0;
						getNewPublishActivitys();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						lvNewPublish.setMode(PullToRefreshBase.Mode.BOTH);
						// Until a first page has loaded, pulling up asks for page 0 again.
						if (mWinnerList != null) {
							mCurrentPage++;
						}
						getNewPublishActivitys();
					}
				});
	}

	@Override
	protected void setViewData() {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 分页获取揭晓活动列表
	 */
	private void getNewPublishActivitys() {
		requestParams = new HashMap<>();
		requestParams
				.put("flag",
						"1");
		// Page index starts at 0, with a fixed page size of 10.
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams
				.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.ACTIVITY_PUBLISH_ACTIVITYS.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerFailed(String result) {
						// Server failures go through callBackForGetDataFailed so both failure
						// paths give the page back and stop the refresh indicator.
						super.callBackForServerFailed(result);
						callBackForGetDataFailed(result);
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (mCurrentPage > 0) {
							mCurrentPage--;
						}
						lvNewPublish.onRefreshComplete();
					}

					@Override
					public void callBackForServerSuccess(String result) {
						// Stopped first so the pull indicator ends even when no list comes back.
						lvNewPublish.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							JsonObject listObj = obj.get("info")
									.getAsJsonObject();
							if (listObj.get("listItems") != null) {
								// Page 0 replaces the list; appending is reached only after a
								// pull-up, which advances the page only when mWinnerList is
								// already non-null.
								if (mCurrentPage == 0) {
									mWinnerList = JsonUtility.fromJson(
											listObj.get("listItems"),
											new TypeToken<List<Winner>>() {
											});
								} else {
									mWinnerList.addAll(JsonUtility.fromJson(
											listObj.get("listItems"),
											new TypeToken<List<Winner>>() {
											}));
								}
							}
						}
						// Called even when info or listItems is missing, so the adapter is rebuilt
						// or redrawn with the list already held.
						showPublishActivitys();
					}
				});
	}

	/**
	 * Only message 1 is handled. When getRefresh is set, page 0 is fetched again once and the flag
	 * is cleared; otherwise the rows are redrawn and it re-posts itself every 50 ms for as long as
	 * the adapter reports getIsNeedRefresh.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// After a reload request the loop stops; the page-0 response reaches
				// showPublishActivitys, which builds a new adapter and posts message 1 again,
				// restarting it.
				if (mAdapter.getRefresh()) {
					mCurrentPage = 0;
					getNewPublishActivitys();
					mAdapter.setRefresh(false);
				} else if (mAdapter.getIsNeedRefresh()) {
					mAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(1, 50);
				}
			}
		}
	};

	/**
	 * 显示揭晓活动列表
	 */
	private void showPublishActivitys() {
		if (mCurrentPage == 0) {
			// Page 0 gets a new adapter, started through start(), and begins the 50 ms redraw loop
			// in handler.
			mAdapter = new PublishActivityAdapter(mContext, mWinnerList);
			lvNewPublish.setAdapter(mAdapter);
			mAdapter.start();
			handler.sendEmptyMessageDelayed(1, 50);
		} else {
			// Later pages reuse the existing adapter and hand it the grown list.
			mAdapter.setList(mWinnerList);
			mAdapter.notifyDataSetChanged();
		}
	}
}
