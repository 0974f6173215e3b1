/*
 * Shows a paged, pull-to-refresh list of items for one class id taken from the launching intent,
 * and lets a user with a stored userId add an item to the cart with a flying-ball animation.
 * initData reads the title and id, then getActivitysByClass posts classId, currentPage and a page
 * size of 10. On success, page 0 replaces mActivityList and later pages append to it, and
 * showActivitys either builds a new adapter or hands the grown list to the existing one.
 * mCurrentPage is the shared state: pull-down resets it to 0, pull-up raises it, and a failed
 * request above page 0 lowers it again. Without a stored userId, both cart actions open the Login
 * dialog instead.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.base.view.Anim;
import com.raldeno.lxay.base.view.BadgeView;
import com.raldeno.lxay.base.view.Login;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.adapter.ActivityAdapter;
import com.raldeno.lxay.common.bean.Activitys;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class ActivityListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lvActivity;
    /**
     * Null until a page loads; page 0 replaces it, later pages append to it, and the same list
     * object is then passed back to the adapter.
     */
    private List<Activitys> mActivityList;
    private ActivityAdapter mAdapter;
    /**
     * Zero-based page index sent as currentPage; 0 also makes the success path replace the list
     * and build a new adapter instead of appending.
     */
    private int mCurrentPage = 0;
    private String mTitle;
    /**
     * Class id sent with every list request; it comes from the string extra "id".
     */
    private int mClassId;
    private ImageButton btnCart;
    private BadgeView cartBadge;

    private Anim anim;
    private ViewGroup animMaskLayout;// 动画的容器

    /**
     * Given to both Anim and the Login dialog. On message LOGIN_SUCCESS the stored userId becomes
     * the push alias.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 设置推送别名
            if (msg.what == ProjectConstant.LOGIN_SUCCESS) {
                ((DbdrApplication) getApplication()).setAlias(SharedPreferencesUtil.get(mContext, "userId"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_activity_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        btnCart = getOtherButton();
        btnCart.setImageResource(R.mipmap.top_cart);
        // The badge starts from the count cached in the CartSize singleton and is updated only by
        // showCartNum after a successful add.
        cartBadge = new BadgeView(mContext, btnCart);
        cartBadge.setBackgroundResource(R.drawable.badge_white_conrners);
        cartBadge.setTextColor(mContext.getResources().getColor(R.color.common_white));
        cartBadge.setTextSize(10F);
        cartBadge.setText("" + CartSize.getInstance().getCartSize());
        cartBadge.setBadgeMargin(2);
        cartBadge.show();

        anim = new Anim(mContext, animMaskLayout, handler);

        lvActivity = (PullToRefreshListView) findViewById(R.id.lv_activity);
        // BOTH enables pull-down (reload from page 0) and pull-up (next page) on the same list.
        lvActivity.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        if (mIntent != null) {
            mTitle = mIntent.getStringExtra("title");
            if (!TextUtils.isEmpty(mTitle)) {
                setCommonTitle(mTitle);
            }

            // The id extra is a string: missing or empty falls back to "1", "7" gives class 7, and
            // a non-numeric value makes parseInt throw.
            mClassId = Integer
                    .parseInt(TextUtils.isEmpty(mIntent.getStringExtra("id")) ? "1" : mIntent.getStringExtra("id"));
            // Only an id of "0" skips the first load, leaving the list empty until the user pulls.
            if (mClassId != 0) {
                getActivitysByClass();
            }
        }
    }

    @Override
    protected void initListener() {
        btnCart.setOnClickListener(this);

        lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored until a non-empty page has loaded; the item comes from the
                // view's adapter, so any header rows the ListView wraps in are accounted for.
                if (mActivityList != null && mActivityList.size() > 0) {
                    Activitys activity = (Activitys) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(ActivityListActivity.this, ActivityDetailActivity.class);
                    intent.putExtra("id", activity.getId());
                    startActivity(intent);
                }
            }
        });

        lvActivity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvActivity.setMode(PullToRefreshBase.Mode.BOTH);
                // Page 0 makes the success callback discard the old list and rebuild the adapter.
                mCurrentPage = 0;
                getActivitysByClass();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                lvActivity.setMode(PullToRefreshBase.Mode.BOTH);
                // Advance the page before requesting. Page 1 with pageSize 10 asks for items 10 to
                // 19. While no first page has loaded, the first page is asked for again.
                if (mActivityList != null) {
                    mCurrentPage++;
                }
                getActivitysByClass();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_comm_head_right:
                // The stored userId serves as the logged-in check; with it the cart opens in
                // MainActivity through the "cart" extra.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("cart", "cart");
                    startActivity(intent);
                } else {
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                }

                break;

            default:
                break;
        }

    }

    /**
     * 根据类别ID获取商品列表
     */
    private void getActivitysByClass() {
        // requestParams is shared with addToCart and rebuilt for each request, so one call cannot
        // leak keys into the other. For the third page this sends currentPage "2" and pageSize
        // "10".
        requestParams = new HashMap<String, String>();
        requestParams.put("classId", String.valueOf(mClassId));
        requestParams.put("currentPage", String.valueOf(mCurrentPage));
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_LIST_BYCLASS.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerFailed(String result) {
                        super.callBackForServerFailed(result);
                        // Every callback ends the refresh, so the pull indicator never stays
                        // spinning.
                        // A failed pull-up gives its page back, so the next pull-up asks for it
                        // again.
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        lvActivity.onRefreshComplete();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        super.callBackForGetDataFailed(result);
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        lvActivity.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {
                        // Completing the refresh before parsing stops the pull indicator even if
                        // the response cannot be parsed.
                        lvActivity.onRefreshComplete();
                        JsonObject obj = JsonUtility.parse(result);
                        // The expected shape is info.listItems; if either key is missing the list
                        // is left as it was, but showActivitys still runs.
                        if (obj.get("info") != null) {
                            JsonObject listObj = obj.get("info").getAsJsonObject();
                            if (listObj.get("listItems") != null) {
                                if (mCurrentPage == 0) {
                                    mActivityList = JsonUtility.fromJson(listObj.get("listItems"), new TypeToken<List<Activitys>>() {
                                    });
                                } else {
                                    // mCurrentPage only goes above 0 in onPullUpToRefresh while
                                    // mActivityList is non-null, so the list exists when a later
                                    // page is appended.
                                    mActivityList.addAll(JsonUtility.fromJson(listObj.get("listItems"), new TypeToken<List<Activitys>>() {
                                    }));
                                }
                            }
                        }
                        showActivitys();
                    }
                });
    }

    /**
     * 显示商品列表
     */
    private void showActivitys() {
        // On page 0 a fresh adapter is created and the add-to-cart listener is attached; later
        // pages only refresh the existing adapter.
        if (mCurrentPage == 0) {
            mAdapter = new ActivityAdapter(mContext, mActivityList);
            mAdapter.setOnAddToCartListener(new ActivityAdapter.OnAddToCartListener() {

                @Override
                public void onAddToCart(int[] startLocation,Activitys activity) {
                    // Adding needs a stored userId, and the Login dialog's handler sets the push
                    // alias once the user logs in.
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                        addToCart(activity, startLocation);
                    } else {
                        Login login = new Login(mContext, handler);
                        login.showLoginDialog();
                    }
                }
            });
            lvActivity.setAdapter(mAdapter);
        } else {
            // The appended list is the same object the adapter already holds, so setList is what
            // makes it redraw.
            mAdapter.setList(mActivityList);
        }
    }

    /**
     * 添加到购物车
     *
     * @param activity
     */
    private void addToCart(Activitys activity, final int[] startLocation) {
        requestParams = new HashMap<String, String>();
        JSONArray dataArray = new JSONArray();
        JSONObject dataInfo;
        try {
            dataInfo = new JSONObject();
            dataInfo.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
            dataInfo.put("activityId", activity.getId());

            // Quantity rule: default 2, 10 when isTenStatus is 1, 100 when isHStatus is 1. The
            // later check wins, so an item with both flags set adds 100.
            int num = 2;// 默认加入购物车为2人次
            // A null or non-numeric flag makes parseInt throw, which the catch turns into a
            // failure toast with no request sent.
            if (Integer.parseInt(activity.getIsTenStatus()) == 1) {
                num = 10;
            }
            if (Integer.parseInt(activity.getIsHStatus()) == 1) {
                num = 100;
            }

            dataInfo.put("num", num);
            dataInfo.put("activityNum", activity.getActivitynum());
            dataInfo.put("leftNum", activity.getLeftnum());
            dataArray.put(dataInfo);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入购物车失败！");
            return;
        }
        // The server receives a JSON array holding this one item object.
        requestParams.put("dataInfo", dataArray.toString());
        requestParams.put("type", "1");
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_ADD.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {
                JsonObject obj = JsonUtility.parse(result);
                if (obj.get("info") != null) {
                    // info is read as the new total cart count, not as the number just added.
                    int cartNum = obj.get("info").getAsInt();
                    showCartNum(cartNum, startLocation);
                }
            }
        });
    }

    /**
     * Flies a ball from the tapped item's window position to the cart button, then stores and
     * shows the new cart count.
     */
    private void showCartNum(int cartNum, int[] startLocation) {
        final ImageView ball = new ImageView(mContext);// 动画的小球
        ball.setImageResource(R.mipmap.fly);
        int[] endLocation = new int[2];
        // Window coordinates match those of startLocation, which the adapter passes in for the
        // tapped item.
        btnCart.getLocationInWindow(endLocation);// 购物车按钮的位置
        anim.setAnim(ball, startLocation, endLocation);// 开始执行动画

        // 更新数据
        CartSize.getInstance().setCartSize(cartNum);
        cartBadge.setText("" + cartNum);
    }
}
