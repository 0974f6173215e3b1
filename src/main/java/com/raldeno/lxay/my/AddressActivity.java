/*
 * Edits the user's single delivery address. On start the stored address is fetched and, if one
 * comes back, copied into the form; an empty address id switches the save mode from update ("1")
 * to new ("0"). Province, city and area are chosen by tapping three labels: each tap requests the
 * child districts of the level above and shows them in a dialog. A choice at a higher level resets
 * the levels below it. The header's done button validates the fields and posts them as one JSON
 * string together with the activity extras, then closes the screen on success.
 */
package com.raldeno.lxay.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.adapter.AreaAdapter;
import com.raldeno.lxay.common.bean.CascadeDistrict;
import com.raldeno.lxay.common.bean.User;
import com.raldeno.lxay.common.bean.UserReceiveAddr;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 地址编辑
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvRight;
    private EditText etName;
    private EditText etPhone;
    private EditText etAddress;
    private TextView tvSelProvicnce;
    private TextView tvSelCity;
    private TextView tvSelArea;

    // 参数
    private String mName;
    private String mPhone;
    private String mAddress;
    private String mProvince;
    private String mCity;
    private String mArea;
    private String mProviceId;
    private String mCityId;
    private String mAreaId;
    /**
     * Sent as the type parameter on save; it becomes "0" only when the fetched address has an
     * empty id.
     */
    private String mType = "1";// 类型：1更新地址，0新增地址

    private User mUser;
    private UserReceiveAddr mUserAddr;

    /**
     * Holds the district list from the most recent area request, whichever level was asked for;
     * showArea and the dialog's click handler both read it.
     */
    private List<CascadeDistrict> mDistrictList;

    /**
     * Taken from the launching intent and passed through unchanged into the saved JSON under
     * activityId, activityNum, name and luckyNum.
     */
    private String mActivityId;
    private String mActivityNum;
    private String mGoodname;
    private String mLucknum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvRight = getOtherTextView();
        tvRight.setText("完成");
        etName = (EditText) findViewById(R.id.et_name);
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires at 10 or more characters and only while the field has focus, so
                // filling the field from the fetched address does not trigger it.
                if (s.length() >= 10 && etName.isFocused()) {
                    ToastUtil.showToast(mContext, "收货人姓名最多10个字符");
                }
            }
        });
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        etAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name field, with 200 characters as the threshold.
                if (s.length() >= 200 && etAddress.isFocused()) {
                    ToastUtil.showToast(mContext, "详细地址不能多于200个字");
                }
            }
        });

        tvSelProvicnce = (TextView) findViewById(R.id.tv_sel_province);
        tvSelCity = (TextView) findViewById(R.id.tv_sel_city);
        tvSelArea = (TextView) findViewById(R.id.tv_sel_area);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.personal4));

        if (mIntent != null) {
            mActivityId = mIntent.getStringExtra("activityId");
            mActivityNum = mIntent.getStringExtra("activityNum");
            mGoodname = mIntent.getStringExtra("name");
            mLucknum = mIntent.getStringExtra("lucknum");
        }

        // The form is filled asynchronously once the address response arrives.
        getUserAddress();
    }

    @Override
    protected void initListener() {
        tvRight.setOnClickListener(this);
        tvSelProvicnce.setOnClickListener(this);
        tvSelCity.setOnClickListener(this);
        tvSelArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sel_province: // 选择省
                // The province list is requested with parent id "0".
                getArea("0");
                break;
            case R.id.tv_sel_city: // 选择城市
                // The city list needs a chosen province id; without one the tap is ignored.
                if (!TextUtils.isEmpty(mProviceId)) {
                    getArea(mProviceId);
                }
                break;
            case R.id.tv_sel_area: // 选择地区
                if (!TextUtils.isEmpty(mCityId)) {
                    getArea(mCityId);
                }
                break;
            // The done button in the header, configured as tvRight in initView, is matched by its
            // layout id.
            case R.id.txt_comm_head_right: // 完成
                mName = etName.getText().toString();
                mPhone = etPhone.getText().toString();
                mAddress = etAddress.getText().toString();
                // 判断
                if (TextUtils.isEmpty(mName)) {
                    //收货人姓名
                    ToastUtil.showToast(mContext, "请输入收货人姓名");
                } else if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.showToast(mContext, "请输入手机号");
                } else if (!CommonUtil.isPhoneNumber(mPhone)) {
                    ToastUtil.showToast(mContext, getString(R.string.error_phone));
                } else if (TextUtils.isEmpty(mAddress)) {
                    ToastUtil.showToast(mContext, "请输入详细地址");
                } else if (TextUtils.isEmpty(mProvince)) {
                    ToastUtil.showToast(mContext, getString(R.string.sel_province));
                } else if (TextUtils.isEmpty(mCityId)) {
                    ToastUtil.showToast(mContext, getString(R.string.sel_city));
                } else if (TextUtils.isEmpty(mAreaId)) {
                    ToastUtil.showToast(mContext, getString(R.string.sel_area));
                } else {

                    updateAddress();
                }
                break;
        }
    }

    /**
     * 获取地址
     */
    private void getUserAddress() {

        requestParams = new HashMap<>();
        // The user id is sent twice, as userId and as ucode, with the token saved at login or
        // registration.
        requestParams.put("userId",
                SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("ucode",
                SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(
                ServerUrlConstant.GET_ADDRESS.getMethod(),
                requestParams,
                new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerSuccess(String result) {

                        JsonObject obj = JsonUtility
                                .parse(result);
                        // When info is missing the form stays empty and mType keeps "1".
                        if (obj.get("info") != null) {
                            mUserAddr = JsonUtility.fromJson(obj.get("info"), UserReceiveAddr.class);
                            if (mUserAddr != null) {
                                // An address object with an empty id means nothing is saved yet,
                                // so the next save creates one.
                                if (TextUtils.isEmpty(mUserAddr.getId())) {
                                    mType = "0";
                                }
                                initUI();
                            }

                        }
                    }
                });
    }

    private void initUI() {
        // The receiver's name comes from getRecrive and is written back under the same "recrive"
        // key when saving.
        mName = mUserAddr.getRecrive();
        etName.setText(mName);
        mPhone = mUserAddr.getPhone();
        etPhone.setText(mPhone);

        mProviceId = mUserAddr.getProId();
        mProvince = mUserAddr.getProvince();
        if (!TextUtils.isEmpty(mProvince)) {
            tvSelProvicnce.setText(mProvince);
        }
        // The city label is set only when a province id exists, and the area name is read only
        // when a city id exists; mAreaId is taken in any case.
        if (!TextUtils.isEmpty(mProviceId)) {
            mCity = mUserAddr.getCity();
            tvSelCity.setText(mCity);
        }
        mCityId = mUserAddr.getCityId();
        if (!TextUtils.isEmpty(mCityId)) {
            mArea = mUserAddr.getArea();
        }
        mAreaId = mUserAddr.getAreaId();
        if (!TextUtils.isEmpty(mArea)) {
            tvSelArea.setText(mArea);
        }

        mAddress = mUserAddr.getAddr();
        etAddress.setText(mAddress);

    }

    /**
     * 获取地区
     */
    private void getArea(String parentId) {
        requestParams = new HashMap<>();
        // The parent id is "0" for provinces, a province id for cities or a city id for areas.
        requestParams.put("parentId", parentId);
        requestParams.put("ucode",
                SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_AREA.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility
                                .parse(result);
                        if (obj.get("info") != null) {
                            // 地址
                            mDistrictList = JsonUtility
                                    .fromJson(obj.get("info"),
                                            new TypeToken<List<CascadeDistrict>>() {
                                            });
                        }

                        // Runs even when info is missing.
                        showArea();
                    }
                });
    }

    /**
     * 展示地址
     */
    private void showArea() {
        // An empty child list means the region has only two levels. For example, a city with no
        // areas copies its name and id into the area fields, so the area check on save passes.
        if (mDistrictList == null || mDistrictList.size() == 0) { // 只需要两级
            mArea = mCity;
            mAreaId = mCityId;
            tvSelArea.setText(mArea);

        } else {
            // The dialog lists the districts through AreaAdapter, and the tapped item's level
            // decides which fields it fills.
            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setAdapter(new AreaAdapter(mContext, mDistrictList),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    CascadeDistrict district = mDistrictList
                                            .get(which);
                                    // Picking a province clears city and area to placeholder names
                                    // and empty ids, forcing both to be chosen again.
                                    if (district.getLevel() == 1) {
                                        mProvince = district.getName();
                                        mProviceId = district.getId();
                                        tvSelProvicnce.setText(mProvince);
                                        tvSelCity.setText("请选择城市");
                                        tvSelArea.setText("请选择地区");
                                        mCity = "请选择城市";
                                        mArea = "请选择地区";
                                        mCityId = "";
                                        mAreaId = "";
                                    } else if (district.getLevel() == 2) {
                                        mCity = district.getName();
                                        mCityId = district.getId();
                                        tvSelCity.setText(mCity);
                                        tvSelArea.setText("请选择地区");
                                        mArea = "请选择地区";
                                        mAreaId = "";
                                    } else if (district.getLevel() == 3) {
                                        mArea = district.getName();
                                        mAreaId = district.getId();
                                        tvSelArea.setText(mArea);
                                    }
                                    dialog.dismiss();

                                }
                            }).create();
            dialog.show();
        }
    }

    /**
     * 修改地址
     */
    private void updateAddress() {
        requestParams = new HashMap<>();
        // All address fields go into one JSON object that is sent as a string under dataInfo.
        JSONObject dataInfo = new JSONObject();
        try {
            dataInfo.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
            dataInfo.put("addr", mAddress);
            dataInfo.put("activityNum", mActivityNum);
            dataInfo.put("name", mGoodname);
            dataInfo.put("luckyNum", mLucknum);
            dataInfo.put("phone", mPhone);
            dataInfo.put("recrive", mName);
            dataInfo.put("area", mArea);
            dataInfo.put("activityId", mActivityId);

            dataInfo.put("province", mProvince);
            dataInfo.put("proId", mProviceId);
            dataInfo.put("city", mCity);
            dataInfo.put("cityId", mCityId);
            dataInfo.put("areaId", mAreaId);
        } catch (Exception e) {
            ToastUtil.showToast(mContext, "参数错误！");
        }

        requestParams.put("dataInfo", dataInfo.toString());
        // "1" updates the existing address and "0" creates a new one.
        requestParams.put("type", mType);
        requestParams.put("ucode",
                SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(
                ServerUrlConstant.UPDATE_ADDRESS.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerSuccess(String result) {
                        ToastUtil.showToast(mContext, "操作成功");
                        // On success the screen closes and returns to the previous one.
                        finish();
                    }
                });
    }
}
