/*
 * Shows how the winning number of one item is worked out: the list of participation records,
 * number A, number B and the lucky number. initData reads the "totalNum" extra as B and the "id"
 * extra as the item id, then getComputation posts that id. On success the records fill the
 * participant list, and the last record supplies A and the lucky number. Two header rows each
 * toggle a collapsible section, the participant list and the rules, and swap its arrow icon
 * between right and down.
 */
package com.raldeno.lxay.treasure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.view.MyListView;
import com.raldeno.lxay.common.adapter.JoinPersonAdapter;
import com.raldeno.lxay.common.bean.Partake;

import java.util.HashMap;
import java.util.List;

/**
 * 计算
 */
public class ComputationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlShowJoinPerson;
    private ImageView ivJoinPerson;
    private LinearLayout llJoinPerson;
    private RelativeLayout rlShowRules;
    private ImageView ivRule;
    private LinearLayout llRules;
    private String mActivityId;
    private List<Partake> mPartakeList;
    private JoinPersonAdapter mAdapter;
    private MyListView lvJoinPerson;

    private TextView tvNumA;
    private TextView tvNumB;
    private TextView tvLuckNum;

    /**
     * Number B is shown as passed in the "totalNum" extra, without parsing or checks.
     */
    private String mNumB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_computation);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        rlShowJoinPerson = (RelativeLayout) findViewById(R.id.rl_show_joinperson);
        ivJoinPerson = (ImageView) findViewById(R.id.iv_joinperson);
        llJoinPerson = (LinearLayout) findViewById(R.id.ll_joinperson);

        rlShowRules = (RelativeLayout) findViewById(R.id.rl_show_rules);
        ivRule = (ImageView) findViewById(R.id.iv_rule);
        llRules = (LinearLayout) findViewById(R.id.ll_rules);

        lvJoinPerson = (MyListView) findViewById(R.id.lv_join_people);
        tvNumA = (TextView) findViewById(R.id.tv_numa);
        tvNumB = (TextView) findViewById(R.id.tv_numb);
        tvLuckNum = (TextView) findViewById(R.id.tv_lucknum);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.computation_title));
        if (mIntent != null) {
            mNumB = mIntent.getStringExtra("totalNum");
            mActivityId = mIntent.getStringExtra("id");

            // The request runs only when an intent is present; the id may still be null if the
            // extra is missing.
            getComputation();
        }
    }

    @Override
    protected void initListener() {
        rlShowJoinPerson.setOnClickListener(this);
        rlShowRules.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_joinperson:
                // isShown also requires every ancestor to be visible, so the section counts as
                // collapsed while a parent is hidden and a tap then expands it.
                if (llJoinPerson.isShown()) {
                    ivJoinPerson.setImageResource(R.mipmap.icon_right);
                    llJoinPerson.setVisibility(View.GONE);
                } else {
                    ivJoinPerson.setImageResource(R.mipmap.icon_down);
                    llJoinPerson.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.rl_show_rules:
                if (llRules.isShown()) {
                    ivRule.setImageResource(R.mipmap.icon_right);
                    llRules.setVisibility(View.GONE);
                } else {
                    ivRule.setImageResource(R.mipmap.icon_down);
                    llRules.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    private void getComputation() {
        requestParams = new HashMap<String, String>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.CALCULATE_DETAIL.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {
                JsonObject obj = JsonUtility.parse(result);
                if (obj.get("info") != null) {
                    // A reply without info keeps mPartakeList unchanged, and the check below skips
                    // display when it holds no records.
                    mPartakeList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Partake>>() {
                    });
                }
                // With no records there is no last one to read the numbers from.
                if (mPartakeList != null && !mPartakeList.isEmpty()) {
                    showPartakes();
                }
            }
        });
    }

    /**
     * 显示参与用户以及计算号码
     */
    private void showPartakes() {
        // A new adapter is built on each successful load rather than updating an existing one.
        mAdapter = new JoinPersonAdapter(mContext, mPartakeList);
        lvJoinPerson.setAdapter(mAdapter);
        // 取最后一条记录
        Partake partake = mPartakeList.get(mPartakeList.size() - 1);
        // A sum of 12345 shows as "=12345", placed after a label presumably defined in the layout.
        tvNumA.setText("=" + partake.getSumNum());
        // A missing "totalNum" extra shows as "=null", since mNumB is appended as it stands.
        tvNumB.setText("=" + mNumB);
        // The label and the number are joined without a separator, so a lucky number of 10000012
        // follows the label directly.
        tvLuckNum.setText("幸运号码"+partake.getLuckyNum());
    }
}
