/*
 * Shows the outcome of a paid order. It closes any ApplyActivity still open and reads orderId from
 * the starting Intent. It then fetches that order's detail list from the server and, if the list
 * is non-empty, shows the summed participation count and fills lvOrderDetail. Two buttons open
 * MainActivity with a treasure extra or open the activity record screen.
 */
package com.raldeno.lxay.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.RaldenoActivityManager;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.OrderDetailAdapter;
import com.raldeno.lxay.common.bean.OrderDetail;
import com.raldeno.lxay.my.SnatchRecordActivity;

import java.util.HashMap;
import java.util.List;

public class ApplyResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGotoTreasure;
    private TextView tvLookActivity;
    private TextView tvBuyDesc;
    /**
     * 订单详情列表
     */
    private ListView lvOrderDetail;
    private OrderDetailAdapter mAdapter;
    private List<OrderDetail> orderDetailList;
    /**
     * 订单Id
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_result);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvGotoTreasure = (TextView) findViewById(R.id.tv_goto_treasure);
        tvLookActivity = (TextView) findViewById(R.id.tv_look_activity);
        tvBuyDesc = (TextView) findViewById(R.id.tv_buy_desc);
        lvOrderDetail = (ListView) findViewById(R.id.lv_order_detail);
    }

    @Override
    protected void initInstance() {
        // 关闭ApplyActivity
        Activity applyActivity = RaldenoActivityManager.getActivityByClass(ApplyActivity.class);
        // Finishes any ApplyActivity that RaldenoActivityManager still holds, and is skipped when
        // none is found.
        if (applyActivity != null) {
            applyActivity.finish();
        }
    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.apply_result));
        // Without an Intent, no request is made and the description and list stay empty.
        if (mIntent != null) {
            orderId = mIntent.getStringExtra("orderId");
            getAppResult();
        }
    }

    @Override
    protected void initListener() {
        tvGotoTreasure.setOnClickListener(this);
        tvLookActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goto_treasure:// 继续夺宝
                // Opens MainActivity with a treasure extra; this page does not finish itself here.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("treasure", "treasure");
                startActivity(intent);
                break;
            case R.id.tv_look_activity:// 查看活动记录
                startActivity(new Intent(this, SnatchRecordActivity.class));
                break;
        }
    }

    /**
     * 获取支付成功后的订单结果
     */
    private void getAppResult() {
        requestParams = new HashMap<String, String>();
        // orderId is sent exactly as read from the Intent extra.
        requestParams.put("orderId", orderId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        // On success, info is read as a list of OrderDetail. A reply without info leaves
        // orderDetailList unchanged before showOrderDetail runs.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ORDER_GETDETAIL.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {
                    @SuppressWarnings("serial")
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            // The anonymous TypeToken subclass carries List<OrderDetail> as its
                            // generic type, which lets Gson build the element objects.
                            orderDetailList = JsonUtility.fromJson(
                                    obj.get("info"),
                                    new TypeToken<List<OrderDetail>>() {
                                    });
                        }
                        showOrderDetail();
                    }
                });
    }

    private void showOrderDetail() {
        // A null or empty list leaves the description and the list view untouched.
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            int buyPersonNum = getPersoonNum();
            // buy_result is formatted with the total from getPersoonNum.
            tvBuyDesc.setText(getString(R.string.buy_result, buyPersonNum));
            mAdapter = new OrderDetailAdapter(mContext, orderDetailList);
            lvOrderDetail.setAdapter(mAdapter);
        }
    }

    /**
     * 获取总共参与总人次
     */
    private int getPersoonNum() {
        // Sums each detail's num as an int. For nums "3" and "5" the result is 8, and a
        // non-numeric num throws NumberFormatException.
        int size = 0;
        for (OrderDetail orderDetail : orderDetailList) {
            size += Integer.parseInt(orderDetail.getNum());
        }
        return size;
    }
}
