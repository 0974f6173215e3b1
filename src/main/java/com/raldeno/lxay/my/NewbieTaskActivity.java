/*
 * Shows a newbie task panel whose four task buttons switch to a done style as the server reports
 * each task finished. The award button becomes clickable only when none of the recognised tasks
 * reports a status other than "1". Each onResume posts a fetch whose success handler stores the
 * list in mTaskDetailList, and showTask then redraws the buttons from it, copying the
 * know-activity task's status into mStatus for that button's web page link. The award button posts
 * a claim request and shows the result in a toast.
 */
package com.raldeno.lxay.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.bean.TaskDetail;
import com.raldeno.lxay.share.ShareActivity;

import java.util.HashMap;
import java.util.List;

public class NewbieTaskActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout flNewTask;
    private TextView tvKnowActivity;
    private TextView tvJoinOne;
    private TextView tvRecharge;
    private TextView tvInvite;
    private TextView tvGetAward;

    /**
     * Last task list from the server; it stays null until a fetch returns an info field, and each
     * later such fetch replaces it whole.
     */
    private List<TaskDetail> mTaskDetailList;
    private String mTaskId;
    /**
     * Status string of the know-activity task, copied in showTask and sent as the status query
     * value of the web page opened by that button.
     */
    private String mStatus;
    /**
     * Reset to true at the start of every non-empty showTask pass and cleared by any recognised
     * task whose status is not "1"; it decides whether the award button is clickable.
     */
    private boolean isAllDone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newbie_task);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Refetching on every resume, not only at creation, lets tasks finished on the recharge,
        // share or main screens show as done when the user comes back.
        super.onResume();
        getUserTask();
    }

    @Override
    protected void initView() {
        flNewTask = (FrameLayout) findViewById(R.id.fl_new_task);
        tvKnowActivity = (TextView) findViewById(R.id.tv_know_activity);
        tvJoinOne = (TextView) findViewById(R.id.tv_join_one);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvInvite = (TextView) findViewById(R.id.tv_invite);
        tvGetAward = (TextView) findViewById(R.id.tv_get_award);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.personal7));
    }

    @Override
    protected void initListener() {
        tvKnowActivity.setOnClickListener(this);
        tvJoinOne.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvInvite.setOnClickListener(this);
        tvGetAward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_know_activity:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.know_activity));
                // The URL is built from the stored user id and the mStatus captured by the latest
                // showTask pass, so the page reflects the last fetch.
                intent.putExtra("url", ProjectConstant.GET_TASK_INTEGRAL + "?userId=" + SharedPreferencesUtil.get(mContext, "userId") + "&status=" + mStatus);
                startActivity(intent);
                break;
            case R.id.tv_join_one:
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("treasure", "treasure");
                startActivity(mainIntent);
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.tv_invite:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.tv_get_award:
                // Whether this case can be reached depends on the clickable flag that showTask or
                // the fetch failure handler last set on this button.
                getAward();
                break;
            default:
                break;
        }
    }

    /***
     * 获取任务
     */
    private void getUserTask() {
        requestParams = new HashMap<String, String>();
        // ucode carries the same stored userId value as userId; the token comes from the same
        // preferences store.
        requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_USERTASK.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {
            @Override
            protected void callBackForGetDataFailed(String result) {
                super.callBackForGetDataFailed(result);
                // On a failed fetch the whole task panel is hidden and the award button made
                // unclickable, so no claim can start without task data.
                flNewTask.setVisibility(View.GONE);
                tvGetAward.setClickable(false);
            }

            @Override
            public void callBackForServerSuccess(String result) {

                JsonObject obj = JsonUtility.parse(result);
                // A response without info keeps the previous list, and showTask still redraws from
                // it.
                if (obj.get("info") != null) {
                    mTaskDetailList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<TaskDetail>>() {
                    });
                }
                showTask();
            }

        });
    }

    private void showTask() {
        // For a null or empty list nothing is touched, so the panel keeps its earlier visibility
        // and button states.
        if (mTaskDetailList != null && !mTaskDetailList.isEmpty()) {
            flNewTask.setVisibility(View.VISIBLE);
            isAllDone = true;
            // Each task is matched by id against four known constants; unknown ids are skipped and
            // do not affect isAllDone. Example: statuses 1, 1, 0, 1 for know, join, recharge and
            // invite leave recharge undone, so isAllDone ends false and the award stays
            // unclickable.
            for (TaskDetail task : mTaskDetailList) {
                if (task.getTaskId().equals(ProjectConstant.KNOW_ACTIVITY_TASK_ID)) {
                    mTaskId = task.getTaskId();
                    mStatus = task.getStatus();
                    // Only the exact string "1" counts as done; any other value keeps the award
                    // blocked.
                    if (task.getStatus().equals("1")) {
                        tvKnowActivity.setBackgroundResource(R.drawable.btn_red_halfradius);
                        tvKnowActivity.setTextColor(getResources().getColor(R
                                .color.common_white));
                        tvKnowActivity.setText(getString(R.string.done));
                    } else {
                        isAllDone = false;
                    }
                } else if (task.getTaskId().equals(ProjectConstant.JOIN_ONE_TASK_ID)) {
                    if (task.getStatus().equals("1")) {
                        tvJoinOne.setBackgroundResource(R.drawable.btn_red_halfradius);
                        tvJoinOne.setTextColor(getResources().getColor(R
                                .color.common_white));
                        tvJoinOne.setText(getString(R.string.done));
                    } else {
                        isAllDone = false;
                    }
                } else if (task.getTaskId().equals(ProjectConstant.RECHARGE_TASK_ID)) {
                    if (task.getStatus().equals("1")) {
                        tvRecharge.setBackgroundResource(R.drawable.btn_red_halfradius);
                        tvRecharge.setTextColor(getResources().getColor(R
                                .color.common_white));
                        tvRecharge.setText(getString(R.string.done));
                    } else {
                        isAllDone = false;
                    }
                } else if (task.getTaskId().equals(ProjectConstant.INVITE_TASK_ID)) {
                    if (task.getStatus().equals("1")) {
                        tvInvite.setBackgroundResource(R.drawable.btn_red_halfradius);
                        tvInvite.setTextColor(getResources().getColor(R
                                .color.common_white));
                        tvInvite.setText(getString(R.string.done));
                    } else {
                        isAllDone = false;
                    }
                }
            }
            // Buttons already styled as done are never restyled back; only the award button's
            // clickability is recomputed on each pass.
            if (isAllDone) {
                tvGetAward.setBackgroundResource(R.drawable.btn_red_selector);
                tvGetAward.setClickable(true);
            } else {
                tvGetAward.setClickable(false);
            }
        }
    }

    /**
     * 领取奖励
     */
    private void getAward() {
        requestParams = new HashMap<String, String>();
        // Same credential parameters as getUserTask; no task id is sent with the claim.
        requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_TASK_INTEGRAL.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {

                // No failure handler is overridden here, and a successful claim does not refetch
                // the task list.
                JsonObject obj = JsonUtility.parse(result);
                // A response without info shows no toast; a non-empty info goes into the message
                // as the amount claimed, an empty one gives a plain success message.
                if (obj.get("info") != null) {
                    String info = JsonUtility.getAsString(obj.get("info"));
                    if (!TextUtils.isEmpty(info)) {
                        ToastUtil.showToast(mContext, "成功领取" + info + "夺宝币");
                    } else {
                        ToastUtil.showToast(mContext, "领取成功");
                    }
                }
            }

        });
    }
}
