/*
 * Shows winning records in a paged, pull-to-refresh list, showing either everyone's records or
 * only the current user's. The filter lives in type, which the radio group switches, and the page
 * lives in mCurrentPage. Every path that changes either value then calls getLottery, which sends
 * both with a fixed page size of 10. The success callback replaces mLotteryList when the page is 0
 * and appends otherwise, and showLottery rebinds the whole list after each successful response.
 * getLottery relies on type being set, which initData does before its first fetch.
 */
package com.raldeno.lxay.treasure;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.LotteryAdapter;
import com.raldeno.lxay.common.bean.Turntable;

import java.util.HashMap;
import java.util.List;

/**
 * 中奖记录Activity
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener
{
    /** 所有人和我的切换 */
    private RadioGroup rgLotteryType;
    /** 中奖列表 */
    private PullToRefreshListView lvLottery;
    /** 中奖列表适配器 */
    private LotteryAdapter mAdapter;
    /** 中奖列表 */
    private List<Turntable> mLotteryList;
    /** 当前页数 */
    private int mCurrentPage;
    /** 中奖类型 1=所有人 2=我的 */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_lottery);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView()
    {
        rgLotteryType = (RadioGroup) findViewById(R.id.rg_lottery_type);
        lvLottery = (PullToRefreshListView) findViewById(R.id.lv_lottery);
        // BOTH enables pull-down to reload page 0 and pull-up to load the next page.
        lvLottery.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initInstance()
    {

    }

    @Override
    protected void initData()
    {
        // The title is a literal string here, while the other screens read theirs from string
        // resources.
        setCommonTitle("中奖记录");
        // 默认为所有人
        type = ProjectConstant.ALL_LOTTERY;
        mCurrentPage = 0;
        // The default list loads at once, because the radio group's listener fires only when the
        // selection changes, not for the initial check.
        getLottery();
    }

    @Override
    protected void initListener()
    {
        rgLotteryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                // 所有人中奖记录
                    case R.id.rb_all_lottery:
                    {
                        type = ProjectConstant.ALL_LOTTERY;
                        // Switching filter restarts at page 0, so the response replaces the other
                        // filter's rows instead of being appended to them.
                        mCurrentPage = 0;
                        getLottery();
                        break;
                    }
                    // 我的中奖记录
                    case R.id.rb_my_lottery:
                    {
                        type = ProjectConstant.MY_LOTTERY;
                        mCurrentPage = 0;
                        getLottery();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        lvLottery.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                lvLottery.setMode(PullToRefreshBase.Mode.BOTH);
                // Pull-down reloads the current filter from its first page.
                mCurrentPage = 0;
                getLottery();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                lvLottery.setMode(PullToRefreshBase.Mode.BOTH);
                // The next page is appended. After two pull-ups, currentPage 2 is sent, which with
                // pageSize 10 covers records 21 to 30. While no first page has loaded, page 0 is
                // asked for again.
                if (mLotteryList != null) {
                    mCurrentPage += 1;
                }
                getLottery();
            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * 获得中奖记录
     */
    private void getLottery()
    {
        requestParams = new HashMap<>();
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("currentPage", String.valueOf(mCurrentPage));

        // Only the own-records filter adds userId; ucode is sent for both filters, so that one
        // extra parameter is the only difference between the two requests.
        if (type.equals(ProjectConstant.MY_LOTTERY))
        {
            requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
        }

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_LOTTERY.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler()
                {
                    @Override
                    public void callBackForServerFailed(String result)
                    {
                        // Both failure handlers stop the pull indicator after the base handling,
                        // and mLotteryList is left unchanged.
                        super.callBackForServerFailed(result);
                        lvLottery.onRefreshComplete();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result)
                    {
                        super.callBackForGetDataFailed(result);
                        lvLottery.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        // The indicator is stopped first, so it also ends when the body has no
                        // list.
                        lvLottery.onRefreshComplete();

                        JsonObject object = JsonUtility.parse(result);
                        if (object.get("info") != null)
                        {
                            JsonObject listObj = object.get("info").getAsJsonObject();
                            if (listObj.get("listItems") != null)
                            {
                                // The page is checked at response time. Page 0 replaces the list,
                                // as after a filter switch or pull-down; any other page appends,
                                // so three full loads of 10 give 30 rows.
                                if (mCurrentPage == 0)
                                {
                                    mLotteryList = JsonUtility.fromJson(
                                            listObj.get("listItems"),
                                            new TypeToken<List<Turntable>>()
                                            {
                                            });
                                }
                                else
                                {
                                    mLotteryList.addAll(JsonUtility.fromJson(
                                            listObj.get("listItems"),
                                            new TypeToken<List<Turntable>>()
                                            {
                                            }));
                                }
                            }
                        }

                        // Rendering runs after every successful response, even when no list was
                        // parsed.
                        showLottery();
                    }
                });
    }

    /**
     * 显示中奖记录
     */
    private void showLottery()
    {
        // The adapter is rebuilt with no empty check. For example, if switching to the own-records
        // filter returns an empty first page, the rows shown for everyone's records are cleared.
        mAdapter = new LotteryAdapter(mContext, mLotteryList);
        lvLottery.setAdapter(mAdapter);
    }
}
