/*
 * Runs a recharge: the user picks one of five preset amounts or types one, picks a channel, and on
 * confirm the amount and channel are posted to the server's recharge endpoint. The response's
 * 'info' object is kept in payInfoObj, and reCharge hands it to the matching payment SDK. FenteNix
 * reports through its callback, UnionPay through onActivityResult, and Alipay through a worker
 * thread that posts to mHandler; for WeChat the request is only sent from here. mMoney and payType
 * are the shared selection state and are read when the request is built, so the click handlers
 * must set them before beforeReCharge runs.
 */
package com.raldeno.lxay.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

/** 充值页面 */
@SuppressLint("HandlerLeak")
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The five preset buttons and etCustom form one single-choice group: setCheck redraws which of
	 * the six looks selected, and onClick stores the matching amount.
	 */
	private TextView tvTwenty;
	private TextView tvFifty;
	private TextView tvOneHundred;
	private TextView tvTwoHundred;
	private TextView tvFiveHundred;
	private EditText etCustom;
	private RadioGroup rgPayType;
	private TextView tvOk;
	/**
	 * Amount in whole yuan, sent as buySize. It is 20, 50, 100, 200 or 500 for a preset, and 0
	 * when none is chosen, which makes the confirm step read etCustom instead.
	 */
	private int mMoney = 0;
	/**
	 * Channel code: 0 Alipay, 1 WeChat, 2 UnionPay, 4 FenteNix. It is sent to the server unchanged
	 * and picks the branch in reCharge. Alipay is the default until another radio button is
	 * checked.
	 */
	private int payType = 0;
	/**
	 * Holds the 'info' object of the last recharge response. reCharge reads the chosen channel's
	 * keys from it with getAsString, so each of those keys must be present and non-null.
	 */
	private JsonObject payInfoObj;
	/**
	 * 微信支付
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recharge);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tvTwenty = (TextView) findViewById(R.id.tv_twenty);
		tvFifty = (TextView) findViewById(R.id.tv_fifty);
		tvOneHundred = (TextView) findViewById(R.id.tv_one_hundred);
		tvTwoHundred = (TextView) findViewById(R.id.tv_two_handred);
		tvFiveHundred = (TextView) findViewById(R.id.tv_five_handred);
		etCustom = (EditText) findViewById(R.id.et_custom);
		rgPayType = (RadioGroup) findViewById(R.id.rg_pay_type);
		tvOk = (TextView) findViewById(R.id.tv_ok);
	}

	@Override
	protected void initInstance() {
		// 微信支付
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
	}

	@Override
	protected void initData() {
		setCommonTitle(getString(R.string.recharge));
	}

	@Override
	protected void initListener() {
		tvTwenty.setOnClickListener(this);
		tvFifty.setOnClickListener(this);
		tvOneHundred.setOnClickListener(this);
		tvTwoHundred.setOnClickListener(this);
		tvFiveHundred.setOnClickListener(this);
		etCustom.setOnClickListener(this);
		rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// An unknown checked id leaves payType as it was.
				switch (checkedId) {
				case R.id.rb_ali_pay:
					payType = 0;
					break;
				case R.id.rb_wx_pay:
					payType = 1;
					break;
				case R.id.rb_union_pay:
					payType = 2;
					break;
					case R.id.rb_aby_pay:
						payType = 4;
						break;
				default:
					break;
				}
			}
		});
		tvOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_twenty:
			setCheck(1);
			mMoney = 20;
			break;
		case R.id.tv_fifty:
			setCheck(2);
			mMoney = 50;
			break;
		case R.id.tv_one_hundred:
			setCheck(3);
			mMoney = 100;
			break;
		case R.id.tv_two_handred:
			setCheck(4);
			mMoney = 200;
			break;
		case R.id.tv_five_handred:
			setCheck(5);
			mMoney = 500;
			break;
		// Tapping the field clears any preset amount, so the next confirm validates the typed
		// text; setCheck(6) also leaves the keyboard open.
		case R.id.et_custom:
			setCheck(6);
			mMoney = 0;
			break;
		case R.id.tv_ok:
			// A typed amount must be a whole number of at most nine digits and at least 2, so "1" is
			// rejected and "2" is accepted. While a preset is selected, the field is ignored. A typed
			// amount is used for this confirm only, so the next confirm reads the field again.
			int presetMoney = mMoney;
			if (mMoney == 0) {
				String customMoney = etCustom.getText().toString();
				if (TextUtils.isEmpty(customMoney)) {
					ToastUtil.showToast(mContext, "请选择充值金额!");
					break;
				} else if (!customMoney.matches("\\d{1,9}")) {
					ToastUtil.showToast(mContext, "请输入正确的充值金额");
					break;
				} else if(Integer.parseInt(customMoney)<2){
					ToastUtil.showToast(mContext, "充值金额不能小于2元");
					break;
				}
				// Nine digits stay below Integer.MAX_VALUE (2147483647), so the largest allowed
				// input, '999999999', parses without overflow.
				mMoney = Integer.parseInt(customMoney);
			}
			if (payType == -1) {
				ToastUtil.showToast(mContext, "请选择充值方式!");
				mMoney = presetMoney;
				break;
			}
			// beforeReCharge copies mMoney into its request map before it returns, so restoring
			// the preset right after does not change the amount that is sent.
			beforeReCharge();
			mMoney = presetMoney;
			break;
		default:
			break;
		}
	}

	/**
	 * Indexes 1 to 5 are the presets in rising amount and 6 is the custom field. All six are first
	 * reset to the light style, then the chosen one gets the dark background with white text; any
	 * other index leaves all six reset. The keyboard is hidden for every index except 6.
	 */
	private void setCheck(int checked) {
		if (checked != 6) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etCustom.getWindowToken(), 0);
		}
		tvTwenty.setBackgroundResource(R.drawable.btn_red_conrners);
		tvTwenty.setTextColor(mContext.getResources().getColor(
				R.color.color_primary));

		tvFifty.setBackgroundResource(R.drawable.btn_red_conrners);
		tvFifty.setTextColor(mContext.getResources().getColor(
				R.color.color_primary));

		tvOneHundred.setBackgroundResource(R.drawable.btn_red_conrners);
		tvOneHundred.setTextColor(mContext.getResources().getColor(
				R.color.color_primary));

		tvTwoHundred.setBackgroundResource(R.drawable.btn_red_conrners);
		tvTwoHundred.setTextColor(mContext.getResources().getColor(
				R.color.color_primary));

		tvFiveHundred.setBackgroundResource(R.drawable.btn_red_conrners);
		tvFiveHundred.setTextColor(mContext.getResources().getColor(
				R.color.color_primary));

		etCustom.setBackgroundResource(R.drawable.btn_red_conrners);
		etCustom.setTextColor(mContext.getResources().getColor(
				R.color.color_primary));

		if (checked == 1) {
			tvTwenty.setBackgroundResource(R.drawable.btn_red_dark_conrners);
			tvTwenty.setTextColor(mContext.getResources().getColor(
					R.color.common_white));
		} else if (checked == 2) {
			tvFifty.setBackgroundResource(R.drawable.btn_red_dark_conrners);
			tvFifty.setTextColor(mContext.getResources().getColor(
					R.color.common_white));
		} else if (checked == 3) {
			tvOneHundred
					.setBackgroundResource(R.drawable.btn_red_dark_conrners);
			tvOneHundred.setTextColor(mContext.getResources().getColor(
					R.color.common_white));
		} else if (checked == 4) {
			tvTwoHundred.setBackgroundResource(R.drawable.btn_red_dark_conrners);
			tvTwoHundred.setTextColor(mContext.getResources().getColor(
					R.color.common_white));
		} else if (checked == 5) {
			tvFiveHundred
					.setBackgroundResource(R.drawable.btn_red_dark_conrners);
			tvFiveHundred.setTextColor(mContext.getResources().getColor(
					R.color.common_white));
		} else if (checked == 6) {
			etCustom.setBackgroundResource(R.drawable.btn_red_dark_conrners);
			etCustom.setTextColor(mContext.getResources().getColor(
					R.color.common_white));
		}
	}

	/**
	 * userId and token come from SharedPreferences, buySize and payType come from the current
	 * selection, and plat is always '3'. Each call replaces requestParams with a fresh map. Only a
	 * response with an 'info' member leads on to reCharge; otherwise this callback does nothing
	 * more.
	 */
	private void beforeReCharge() {
		requestParams = new HashMap<String, String>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("buySize", String.valueOf(mMoney));
		requestParams.put("payType", String.valueOf(payType));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		requestParams.put("plat", "3");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.RECHARGE.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							payInfoObj = obj.getAsJsonObject("info");
							reCharge();
						}
					}
				});
	}

	/**
	 * 充值
	 */
	private void reCharge() {
		// The FenteNix channel is handled here on its own, and the else-if chain below has no
		// branch for 4.
		if(payType==4){
			String transid = payInfoObj.get("transid").getAsString();
			String appid = payInfoObj.get("appid").getAsString();
			String params = "transid=" + transid + "&appid=" + appid;
			// The SDK gets a query-style string: for example, transid 'T1' and appid 'A1' give
			// 'transid=T1&appid=A1'. The values are joined as they are, without encoding.
			FenteNix.startPay(this, params, new IPayResultCallback() {

				@Override
				public void onPayResult(int requestCode, String signValue,
										String resultInfo) {
					// Code 0 counts as paid only when checkPayResult verifies signValue against
					// PayConfig.publicKey; if that check fails, no toast is shown and the page
					// stays open. Code 4 reports an order placed, and every other code shows the
					// SDK's resultInfo text.
					switch (requestCode) {
						case 0: // 支付成功
							boolean payState = FenteNixOrderUtils.checkPayResult(signValue, PayConfig.publicKey);
							if(payState){
								Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_LONG).show();
								finish();
							}
							break;

						case 4: // 下单成功
							Toast.makeText(RechargeActivity.this, "成功下单", Toast.LENGTH_LONG).show();
							break;

						default:
							Toast.makeText(RechargeActivity.this, resultInfo, Toast.LENGTH_LONG).show();
							break;
					}
					Log.d("MainDemoActivity", "requestCode:" + requestCode + ",signvalue:" + signValue + ",resultInfo:" + resultInfo);
				}

			});
		}
		if (payType == 2) {
			Class<PayActivity> payActivityClass = PayActivity.class;
			// The server's 'tn' is the only order data passed, next to fixed arguments, and the
			// outcome comes back through onActivityResult.
			String tn = payInfoObj.get("tn").getAsString();
			UPPayAssistEx.startPayByJAR(this, payActivityClass, null, null, tn,
					"00");
		} else if (payType == 0) {
			String payInfo = payInfoObj.get("payinfo").getAsString();
			aliPay(payInfo);

		} else if (payType == 1) {

			// The 'recharge' tag goes into the shared WxApplySingle before the request is sent;
			// this activity handles no WeChat reply itself.
			WxApplySingle. getInstance().setType("recharge");
			PayReq req = new PayReq();
			req.appId = payInfoObj.get("appid").getAsString();
			req.partnerId = payInfoObj.get("partnerid").getAsString();
			req.prepayId = payInfoObj.get("prepayid").getAsString();
			req.nonceStr = payInfoObj.get("noncestr").getAsString();
			req.timeStamp = payInfoObj.get("timestamp").getAsString();
			req.packageValue = payInfoObj.get("package").getAsString();
			req.sign = payInfoObj.get("sign").getAsString();
			req.extData = "app data";
			// Registers the app with the appId from the server response before the request is
			// sent.
			api.registerApp(req.appId);
			api.sendReq(req);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null Intent is inspected, and its extras are read for 'pay_result'. Matching
		// ignores case, so 'SUCCESS' also closes the page; 'fail' and 'cancel' only show a toast,
		// and any other value does nothing.
		if (data != null) {
			String payResult = data.getExtras().getString("pay_result");
			if (payResult.equalsIgnoreCase("success")) {
				ToastUtil.showToast(mContext, " 支付成功！ ");
				finish();
			} else if (payResult.equalsIgnoreCase("fail")) {
				ToastUtil.showToast(mContext, " 支付失败！ ");
			} else if (payResult.equalsIgnoreCase("cancel")) {
				ToastUtil.showToast(mContext, " 你已取消了本次订单的支付！ ");
			}
		}
	}

	/**
	 * The what code of the message the Alipay thread posts; handleMessage ignores every other
	 * code.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/** 支付宝支付 */
	public void aliPay(final String payInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and only the
		// raw result string crosses back through mHandler to the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The Handler is created without a Looper argument while the activity is constructed, so it is
	 * bound to the main thread and can show toasts and call finish.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功
					Toast.makeText(RechargeActivity.this,
							"支付成功", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// "8000"代表支付结果还在等待确认
					Toast.makeText(RechargeActivity.this,
							"支付结果确认中", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 其他值判断为支付失败
					Toast.makeText(RechargeActivity.this,
							"支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
