/*
 * Runs a paged keyword search and shows the matching activities in a pull-up list, with a way to
 * add them to the shopping cart. initData or the search button sets mKeywords and mCurrentPage,
 * then getProductsByKeyWord posts the request. Its success callback replaces or extends
 * mActivityList, and showContent either builds a new adapter or refreshes the existing one. Cart
 * adds, for one item or the whole list, turn activities into a JSON array and post it through
 * addToServerCart. The count the server returns then updates the shared CartSize and the badge,
 * with an optional fly-to-cart animation. Actions that need a stored userId open a login dialog
 * instead, and its result comes back through the shared handler.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * 搜索
 */
public class SearchActivtiy extends BaseActivity implements View.OnClickListener {
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvAddAll;
    private LinearLayout llSearchResult;
    private TextView tvSearchResult;
    private PullToRefreshListView lvSearchResult;
    /**
     * Total match count as a string from the last successful response; it is shown in the result
     * header for every page.
     */
    private String totalCount;
    private ActivityAdapter mAdapter;
    /**
     * Holds all pages loaded so far for the current keywords. It stays null until the first
     * successful page, and pull-up uses that to decide whether to advance the page.
     */
    private List<Activitys> mActivityList;
    /**
     * Zero-based index of the page last requested; it is sent as currentPage, and page 0 decides
     * whether results replace or extend the list.
     */
    private int mCurrentPage = 0;
    private String mKeywords;

    private ImageButton btnCart;
    /**
     * Badge over the cart button showing the cart count held by the CartSize singleton.
     */
    private BadgeView cartBadge;

    private ViewGroup animMaskLayout;// 动画组件
    private Anim anim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before the base class's onCreate runs, so the content view
        // already exists during anything that call does.
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        btnCart = getOtherButton();
        btnCart.setImageResource(R.mipmap.top_cart);
        cartBadge = new BadgeView(mContext, btnCart);
        cartBadge
                .setBackgroundResource(R.drawable.badge_white_conrners);
        cartBadge.setTextColor(mContext.getResources().getColor(
                R.color.common_white));
        cartBadge.setTextSize(10);
        // Starts from the cart size already cached in CartSize; it is refreshed only after a
        // successful server add.
        cartBadge.setText(""
                + CartSize.getInstance().getCartSize());
        cartBadge.setBadgeMargin(2);
        cartBadge.show();

        // The handler field is set at construction, so it is already non-null when passed here.
        anim = new Anim(mContext, animMaskLayout, handler);// 创建动画对象

        etSearch = (EditText) findViewById(R.id.et_esearch);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvAddAll = (TextView) findViewById(R.id.tv_add_all);
        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
        tvSearchResult = (TextView) findViewById(R.id.tv_search_result);
        lvSearchResult = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        // Only pulling from the bottom loads more, which matches the paging in onPullUpToRefresh;
        // pull-down does nothing.
        lvSearchResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    protected void initInstance() {
    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.search));

        // A keyword passed in by the caller is put in the search box and searched at once; an
        // empty or missing keyword leaves the screen waiting for the search button.
        if (mIntent != null) {
            mKeywords = mIntent.getStringExtra("keyword");
            etSearch.setText(mKeywords);
            if (!TextUtils.isEmpty(mKeywords)) {
                getProductsByKeyWord();
            }
        }
    }

    @Override
    protected void initListener() {
        btnCart.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvAddAll.setOnClickListener(this);

        lvSearchResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                lvSearchResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // Pages are counted from 0. Each pull-up asks for the page after the last one
                // requested, or for page 0 while no first page has loaded.
                if (mActivityList != null) {
                    mCurrentPage++;
                }
                getProductsByKeyWord();
            }

        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks before any result has loaded are ignored.
                if (mActivityList != null && mActivityList.size() > 0) {
                    Intent intent = new Intent(SearchActivtiy.this,
                            ActivityDetailActivity.class);
                    // The item is read through the list view's own adapter, so the position is
                    // resolved by the same adapter that draws the rows.
                    intent.putExtra("id", ((Activitys) (parent.getAdapter()
                            .getItem(position))).getId());
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // A new search starts over: page 0 with the current box text, even if it is empty,
                // and the old results are emptied before the request.
                mKeywords = etSearch.getText().toString();
                mCurrentPage = 0;
                if (mActivityList != null && !mActivityList.isEmpty()) {
                    mActivityList.removeAll(mActivityList);
                }
                getProductsByKeyWord();
                break;
            case R.id.tv_add_all:
                // No stored userId counts as logged out, so a login dialog is shown instead.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(
                        mContext, "userId"))) {
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                } else {
                    // Adds every loaded row at once; a null startLocation means no fly animation,
                    // only the badge update.
                    addToCart(mActivityList, null);
                }
                break;
            // Opens the cart tab of MainActivity for a logged-in user, otherwise asks for login.
            case R.id.ib_comm_head_right:
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(
                        mContext, "userId"))) {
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
     * 利用关键字搜索
     */
    private void getProductsByKeyWord() {
        // The shared requestParams map is rebuilt for each request, so leftover cart parameters
        // are never sent with a search.
        requestParams = new HashMap<String, String>();
        requestParams.put("keywords", mKeywords);
        requestParams.put("currentPage", String.valueOf(mCurrentPage));
        // Ten results per page; page 2, for example, asks the server for items 21 to 30.
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("ucode",
                SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token",
                SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(
                ServerUrlConstant.ACTIVITY_GOODS.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerFailed(String result) {
                        super.callBackForServerFailed(result);
                        // Every response path ends the refresh so the pull-up indicator does not
                        // stay visible.
                        // A failed pull-up gives its page back, so the next pull-up asks for it
                        // again.
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        lvSearchResult.onRefreshComplete();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        super.callBackForGetDataFailed(result);
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        lvSearchResult.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {
                        // Ends the refresh first, so the indicator closes even if parsing the body
                        // fails.
                        lvSearchResult.onRefreshComplete();
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            JsonObject listObj = obj.get("info")
                                    .getAsJsonObject();
                            // The total is taken from each response, so the header follows the
                            // server's latest count.
                            totalCount = listObj.get("totalCount").getAsString();
                            if (listObj.get("listItems") != null) {
                                // Page 0 replaces the list with the parsed rows. Later pages are
                                // appended, so after pages 0 and 1 the list holds up to 20 items.
                                if (mCurrentPage == 0) {
                                    mActivityList = JsonUtility.fromJson(
                                            listObj.get("listItems"),
                                            new TypeToken<List<Activitys>>() {
                                            });
                                } else {
                                    mActivityList
                                            .addAll(JsonUtility
                                                    .fromJson(
                                                            listObj.get("listItems"),
                                                            new TypeToken<List<Activitys>>() {
                                                            }));
                                }
                            }
                        }
                        // showContent runs even when the response has no info or listItems, so the
                        // header and adapter still follow mCurrentPage.
                        showContent();
                    }
                });
    }

    private void showContent() {
        // Page 0 needs a fresh adapter because mActivityList may be a new list object. Later pages
        // only hand the grown list to the existing adapter.
        if (mCurrentPage == 0) {
            llSearchResult.setVisibility(View.VISIBLE);
            tvSearchResult.setText(getString(R.string.search_result_num,
                    totalCount));
            mAdapter = new ActivityAdapter(mContext, mActivityList);
            mAdapter.setOnAddToCartListener(new ActivityAdapter.OnAddToCartListener() {
                @Override
                public void onAddToCart(int[] startLocation,
                                        Activitys activity) {
                    if (!TextUtils
                            .isEmpty(SharedPreferencesUtil.get(
                                    mContext, "userId"))) {
                        // A row's add button passes its on-screen start point, so a single add
                        // plays the fly animation.
                        addToCart(activity, startLocation);
                    } else {
                        Login login = new Login(mContext, handler);
                        login.showLoginDialog();
                    }
                }
            });
            lvSearchResult.setAdapter(mAdapter);
        } else {
            tvSearchResult.setText(getString(R.string.search_result_num,
                    totalCount));
            mAdapter.setList(mActivityList);
        }
    }

    /**
     * 添加到购物车
     */
    private void addToCart(Activitys activity, final int[] startLocation) {
        // Sends one item as a single-element array, the same format the add-all path uses.
        JSONArray dataArray = new JSONArray();
        try {
            JSONObject dataInfo = new JSONObject();
            dataInfo.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
            dataInfo.put("activityId", activity.getId());
            // 根据活动类型决定加入数量
            if (Integer.parseInt(activity.getIsTenStatus()) == 1) {
                dataInfo.put("num", 10);
            } else if (Integer.parseInt(activity.getIsHStatus()) == 1) {
                dataInfo.put("num", 100);
            } else {
                dataInfo.put("num", 2);
            }

            dataInfo.put("activityNum", activity.getActivitynum());
            dataInfo.put("leftNum", activity.getLeftnum());

            dataArray.put(dataInfo);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入购物车失败！");
            return;
        }

        addToServerCart(dataArray.toString(), startLocation);
    }

    /**
     * 全部添加到购物车
     */
    private void addToCart(List<Activitys> activityList,
                           final int[] startLocation) {
        // A null list throws inside the try and ends in the failure toast.
        JSONArray dataArray = new JSONArray();
        try {
            // An empty list sends an empty array. One entry with an unparsable status aborts the
            // whole batch, so no items are sent.
            for (Activitys act : activityList) {
                JSONObject dataInfo = new JSONObject();
                dataInfo.put("userId",
                        SharedPreferencesUtil.get(mContext, "userId"));
                dataInfo.put("activityId", act.getId());
                // 根据活动类型决定加入数量
                if (Integer.parseInt(act.getIsTenStatus()) == 1) {
                    dataInfo.put("num", 10);
                } else if (Integer.parseInt(act.getIsHStatus()) == 1) {
                    dataInfo.put("num", 100);
                } else {
                    dataInfo.put("num", 2);
                }

                // Each entry also carries the activity's total and remaining counts next to the
                // requested num.
                dataInfo.put("activityNum", act.getActivitynum());
                dataInfo.put("leftNum", act.getLeftnum());

                dataArray.put(dataInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入购物车失败！");
            return;
        }

        addToServerCart(dataArray.toString(), startLocation);
    }

    private void addToServerCart(String dataInfo, final int[] startLocation) {
        requestParams = new HashMap<String, String>();
        // The whole cart payload travels as one JSON string in the dataInfo field.
        requestParams.put("dataInfo", dataInfo);
        requestParams.put("type", "1");
        requestParams.put("ucode",
                SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token",
                SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(
                ServerUrlConstant.SHOPCART_ADD.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            // The info field is read as the cart's new total count, not as the
                            // number just added.
                            int cartNum = obj.get("info").getAsInt();
                            showCartNum(cartNum, startLocation);
                            // The same message follows single and bulk adds, and it appears only
                            // when the response carries info.
                            ToastUtil.showToast(mContext, "全部添加成功。");
                        }
                    }
                });
    }

    private void showCartNum(int cartNum, int[] startLocation) {
        // 从服务器添加成功后，则进行动画展示和更新购物车图标
        if (startLocation != null) {
            ImageView ball = new ImageView(mContext);
            ball.setImageResource(R.mipmap.fly);
            // The end point is the cart button's position in the window, so the ball flies from
            // the tapped row to the cart icon.
            int[] endLocation = new int[2];
            btnCart.getLocationInWindow(endLocation);
            anim.setAnim(ball, startLocation, endLocation);
        }
        // 更新购物车图标
        CartSize.getInstance().setCartSize(cartNum);
        // The badge takes the server's count directly, so it matches what CartSize now holds.
        cartBadge.setText(cartNum + "");
    }

    /**
     * Shared callback target for the Anim and Login helpers; both post their results as message
     * codes here.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // ANIM_END and unknown codes are ignored here.
                case Anim.ANIM_END:
                    break;
                // After a login, the push alias is set to the newly stored userId through the
                // application object.
                case ProjectConstant.LOGIN_SUCCESS: // 登录后设置推送别名
                    ((DbdrApplication) getApplication())
                            .setAlias(SharedPreferencesUtil.get(
                                    mContext, "userId"));
                    break;
                default:
                    break;
            }
        }
    };
}
