/*
 * Lets the user pay for a cart. It shows the cart total and the user's balance, and keeps the
 * chosen payment method in mPayType. On submit it posts the cart to the server to create an order,
 * and the reply drives the next step for that channel: balance payment opens the result page at
 * once, while the other channels start their payment SDKs with fields from payInfoObj. Each
 * channel reports back by its own route: a callback, onActivityResult or a Handler message. A
 * confirmed success calls nextStepRecharge, which passes orderId to ApplyResultActivity and
 * finishes this screen.
 */
package com.raldeno.lxay.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.pay.channel.alipay.Result;
import com.fentenix.sdk.main.FenteNix;
import com.fentenix.sdk.main.FenteNixOrderUtils;
import com.raldeno.lxay.PayConfig;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.single.WxApplySingle;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.bean.User;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMoney;
    private TextView tvUserRich;
    private TextView tvOtherMoney;
    private CheckBox cbPayforDuobaobi;
    private RadioGroup rgPayType;
    private TextView tvApply;

    /**
     * 订单Id
     */
    private String orderId;
    /**
     * 购物车信息
     */
    private String shopcarInfo;
    /**
     * 余额
     */
    private User mUser;
    /**
     * 商品购买总价
     */
    private int mMoney;
    // 0:支付宝；1：微信；2：银联；3:多宝币；4：爱贝
    private int mPayType = -1;

    /**
     * Message code that aliPay uses to hand the payment result to mHandler; handleMessage ignores
     * any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 支付信息
     */
    private JsonObject payInfoObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvUserRich = (TextView) findViewById(R.id.tv_user_rich);
        tvOtherMoney = (TextView) findViewById(R.id.tv_other_money);
        cbPayforDuobaobi = (CheckBox) findViewById(R.id.cb_payfor_duobaobi);
        rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
        tvApply = (TextView) findViewById(R.id.tv_apply);
    }

    /**
     * Creates the WeChat API handle stored in api; the WeChat branch of apply later registers the
     * app id from the server reply on it.
     */
    @Override
    protected void initInstance() {
        // 微信支付
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.apply_title));
        // A missing money extra defaults to 0, and that same amount is shown both as the product
        // total and as the amount to pay by other means.
        if (mIntent != null) {
            shopcarInfo = mIntent.getStringExtra("shopcarInfo");
            mMoney = mIntent.getIntExtra("money", 0);
            tvMoney.setText(getString(R.string.product_total_num, mMoney));
            tvOtherMoney.setText(getString(R.string.other_apply_num, mMoney));
        }
        // The balance is fetched asynchronously, so tvUserRich is only updated when the server
        // reply arrives.
        getUserRich();
    }

    @Override
    protected void initListener() {
        cbPayforDuobaobi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // clearCheck runs before mPayType becomes 3. It fires the radio listener with
                // checkedId -1 while mPayType still holds the old value (say 0), so that listener
                // neither unchecks this box nor matches a case. If 3 were set first, the radio
                // listener would uncheck the box straight away.
                if (isChecked) {
                    rgPayType.clearCheck();
                    mPayType = 3;
                }
                else {
                    // Unchecking, whether by the user or by the radio listener, leaves no method
                    // chosen until a radio button sets one.
                    mPayType = -1;
                }
            }
        });

        rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unchecking the box fires its listener, which sets mPayType to -1, and the switch
                // below then overwrites that value. For example, with the box checked (3), tapping
                // Alipay ends with 0.
                if (mPayType == 3) {
                    cbPayforDuobaobi.setChecked(false);
                }
                // checkedId -1 from clearCheck matches no case and leaves mPayType as it is.
                switch (checkedId) {
                    case R.id.rb_ali_pay:// 支付宝
                        mPayType = 0;
                        break;
                    case R.id.rb_wx_pay:// 微信
                        mPayType = 1;
                        break;
                    case R.id.rb_union_pay:// 银联
                        mPayType = 2;
                        break;
                    case R.id.rb_aby_pay:// 爱贝
                        mPayType = 4;
                        break;
                }
            }
        });

        tvApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply:// 我要充值
                // -1 means neither the box nor any radio button is checked, so no order is
                // created.
                if (mPayType == -1) {
                    ToastUtil.showToast(mContext, "请选择支付方式!");
                    return;
                }

                beforeApply();
                break;
        }
    }

    /**
     * 获取余额
     */
    private void getUserRich() {
        // userId and ucode both take the stored userId value.
        requestParams = new HashMap<String, String>();
        requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        // Only the success callback is handled. A reply without info keeps the old mUser, and
        // showUserRich does nothing while mUser is null.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.USER_GET_RICH.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            mUser = JsonUtility.fromJson(obj.get("info"),
                                    User.class);
                        }
                        showUserRich();
                    }
                });
    }

    private void showUserRich() {
        // An empty or null rich value is shown as 0.
        if (null != mUser) {
            String rich = "0";
            if (!TextUtils.isEmpty(mUser.getRich())) {
                rich = mUser.getRich();
            }
            tvUserRich.setText(getString(R.string.balance_apply, rich));
        }
    }

    /**
     * WeChat API handle created in initInstance and used only by the WeChat branch of apply.
     */
    private IWXAPI api;

    /**
     * 申请充值前提交创建订单
     */
    private void beforeApply() {
        // Creates the order on the server for the selected payment type; the shape of info in the
        // reply depends on that type.
        requestParams = new HashMap<String, String>();
        requestParams.put("shopcarInfo", shopcarInfo);
        requestParams.put("payType", String.valueOf(mPayType));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("plat", "3");
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ALIPAY_ADDORDER.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        // A reply without info does nothing, and the user stays on this screen.
                        if (obj.get("info") != null) {
                            // For balance payment (3), info is the order id string and no external
                            // payment follows, so the result page opens directly. For every other
                            // type, info is an object that holds orderId plus the fields for that
                            // channel.
                            if (mPayType == 3) {
                                orderId = obj.get("info").getAsString();
                                nextStepRecharge();
                            }
                            else {
                                payInfoObj = obj.getAsJsonObject("info");
                                apply();
                            }
                        }
                    }
                });
    }

    private void apply() {
        // Each branch below reads its own keys from payInfoObj. Every key it reads must be
        // present, because JsonObject.get returns null for a missing key, and getAsString is then
        // called on that null.
        if (payInfoObj.get("orderId") != null) {
            orderId = payInfoObj.get("orderId").getAsString();
            // The result page opens only for resultCode 0 with a signature that checkPayResult
            // accepts against PayConfig.publicKey. Code 4 and every other code only show a toast.
            if (mPayType == 4) {// 爱贝
                String transid = payInfoObj.get("transid").getAsString();
                String appid = payInfoObj.get("appid").getAsString();
                String params = "transid=" + transid + "&appid=" + appid;
                FenteNix.startPay(this, params, new IPayResultCallback() {

                    @Override
                    public void onPayResult(int resultCode, String signValue, String resultInfo) {
                        switch (resultCode) {
                            case 0:
                                boolean payState = FenteNixOrderUtils.checkPayResult(signValue,
                                        PayConfig.publicKey);
                                if (payState) {
                                    Toast.makeText(ApplyActivity.this, "支付成功",
                                            Toast.LENGTH_LONG).show();
                                    nextStepRecharge();
                                }
                                break;
                            case 4:
                                Toast.makeText(ApplyActivity.this, "成功下单",
                                        Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(ApplyActivity.this, resultInfo,
                                        Toast.LENGTH_LONG).show();
                                break;
                        }
                        Log.d("MainDemoActivity", "requestCode:" + resultCode
                                + ",signvalue:" + signValue + ",resultInfo:" + resultInfo);
                    }
                });
            }
            else if (mPayType == 2) {// 银联
                // 1.传递数据，调用银联的控件进行支付
                Class<PayActivity> activityClass = PayActivity.class;
                // The tn field from the reply is passed to the UnionPay control; its outcome
                // returns through onActivityResult.
                String tn = payInfoObj.get("tn").getAsString();
                UPPayAssistEx.startPayByJAR(this, activityClass, null, null, tn, "00");
                // 2.最终支付的结果在onActivityResult()得到
            }
            else if (mPayType == 1) {// 微信
                // Stores the type and orderId in the WxApplySingle instance; this branch itself
                // never calls nextStepRecharge.
                WxApplySingle.getInstance().setType("order");
                WxApplySingle.getInstance().setOrderId(orderId);
                PayReq req = new PayReq();
                req.appId = payInfoObj.get("appid").getAsString();
                req.partnerId = payInfoObj.get("partnerid").getAsString();
                req.prepayId = payInfoObj.get("prepayid").getAsString();
                req.nonceStr = payInfoObj.get("noncestr").getAsString();// 随机串，防重发
                req.timeStamp = payInfoObj.get("timestamp").getAsString();// 时间戳，防重发
                req.packageValue = payInfoObj.get("package").getAsString();// 商家根据财付通文档填写的数据和签名
                req.sign = payInfoObj.get("sign").getAsString();// 商家根据微信开放平台文档对数据做的签名
                req.extData = "app data"; // optional
                // The app id from the reply is registered on api just before sending, so the
                // request goes out under that id.
                api.registerApp(req.appId); // 将该app注册到微信
                api.sendReq(req);
            }
            else if (mPayType == 0) {// 支付宝
                // The payinfo string is handed unchanged to aliPay.
                String payInfo = payInfoObj.get("payinfo").getAsString();
                aliPay(payInfo);
            }
        }
        else {
            // Without orderId, no payment channel is started.
            ToastUtil.showToast(mContext, "orderId为空");
        }
    }

    /**
     * 处理银联支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles UnionPay results. A null Intent is ignored, and only success opens the result
        // page; fail and cancel show a message, and any other value does nothing.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                ToastUtil.showToast(mContext, " 支付成功！ ");

                nextStepRecharge();
            }
            else if (str.equalsIgnoreCase("fail")) {
                ToastUtil.showToast(mContext, " 支付失败！ ");
            }
            else if (str.equalsIgnoreCase("cancel")) {
                ToastUtil.showToast(mContext, " 你已取消了本次订单的支付！ ");
            }
        }
    }

    /**
     * 跳转到支付结果页
     */
    private void nextStepRecharge() {
        // finish removes this payment screen from the back stack once the result page has been
        // started.
        ToastUtil.showToast(mContext, "订单提交成功");
        Intent intent = new Intent(this, ApplyResultActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    /**
     * ************************************** 支付宝支付 ******************************************
     */
    /**
     * 支付宝支付
     */
    public void aliPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // string is posted to mHandler with what set to SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ApplyActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with no explicit Looper while the activity is constructed, so handleMessage runs on
     * that thread and can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Result payResult = new Result((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Status 9000 counts as success and opens the result page. 8000 only shows a
                    // pending message and keeps the user here, and any other status shows failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ApplyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        nextStepRecharge();
                    }
                    else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(ApplyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        Toast.makeText(ApplyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
