/*
 * Lists common questions, fetched once when the screen starts, and opens each one's page in
 * WebViewActivity when tapped. initData sends one request. Its success handler reads the question
 * list from info.listItems, and showProblem attaches an adapter only when that list has entries.
 * The click handler passes the tapped item's title and request URL on as the "title" and "url"
 * extras.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.ProblemAdapter;
import com.raldeno.lxay.common.bean.ProblemBean;

import java.util.HashMap;
import java.util.List;

/***
 * 常见问题列表
 */
public class ProblemActivity extends BaseActivity implements View.OnClickListener {

	private ListView lvProblem;

	private ProblemAdapter mAdapter;

	private List<ProblemBean> mProblemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_problem);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		lvProblem = (ListView) findViewById(R.id.lv_problem);

	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.problem));
		getProblems();
	}

	@Override
	protected void initListener() {
		lvProblem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mProblemList != null && mProblemList.size() > 0) {
					// The tapped item comes from the list view's own adapter. The null and size
					// check on mProblemList means taps do nothing until the questions have loaded.
					ProblemBean prob = (ProblemBean) parent.getAdapter().getItem(position);

					Intent intent = new Intent(ProblemActivity.this, WebViewActivity.class);
					intent.putExtra("title", prob.getTitle());
					intent.putExtra("url", prob.getRequesturl());
					startActivity(intent);

				}

			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void getProblems() {
		// Builds a fresh requestParams map holding the question type and the stored user id and
		// token.
		requestParams = new HashMap<String, String>();
		// 常见问题为 4
		requestParams.put("type", "4");
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.HOMEPAGE_PROBLEM.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							// info is read as an object whose listItems array holds the questions.
							// getAsJsonObject throws IllegalStateException if info is any other
							// JSON type.
							JsonObject info = obj.get("info").getAsJsonObject();
							mProblemList = JsonUtility.fromJson(info.get("listItems"), new TypeToken<List<ProblemBean>>() {
							});
						}

						// showProblem runs even when info is missing; mProblemList then keeps its
						// previous value, which is null on the first load.
						showProblem();

					};
				});

	}

	private void showProblem() {
		// A null or empty list leaves lvProblem without an adapter, so the screen shows no rows
		// and item clicks cannot fire.
		if (mProblemList != null && !mProblemList.isEmpty()) {

			mAdapter = new ProblemAdapter(mContext, mProblemList);
			lvProblem.setAdapter(mAdapter);
		}

	}
}
