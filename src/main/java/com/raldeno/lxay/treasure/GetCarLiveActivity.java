/*
 * Shows the result page for one activity whose id comes from the launching intent: the winner's
 * avatar, nickname, period and goods name, a video thumbnail, and a paged, pull-to-refresh list of
 * past activities. When the id is non-empty, initData starts three requests through
 * raldenoAsyncTask, each carrying the activity id with the stored userId and token. Each success
 * callback fills one field (mWinner, mActivity or mActivityList) and then renders it. Paging state
 * lives in mCurrentPage: the pull listeners set it before calling getOldActivities, and the
 * callback reads it to decide between replacing and appending. Tapping a past row, the thumbnail
 * or the join button opens another screen, passing an id or a video URL as an extra.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.OldActivityAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.Winner;

import java.util.HashMap;
import java.util.List;

/**
 * 获得此车活动直播
 */
public class GetCarLiveActivity extends BaseActivity implements View.OnClickListener
{
    /** 中奖者头像 */
    private ImageView ivHeadimage;
    /** 中奖者名字 */
    private TextView tvWinUser;
    /** 第多少期 */
    private TextView tvPeriods;
    /** 活动名称 */
    private TextView tvActivityName;
    /** 马上去参加 */
    private TextView tvGoNow;
    /** 视频布局 */
    private RelativeLayout rlVideoThumb;
    /** 视频缩略图 */
    private ImageView ivVideoThumb;
    /** 往期活动 */
    private PullToRefreshListView lvOldActivities;
    /** 视频地址 */
    private String vedioUrl;
    /** 活动详情 */
    private Activitys mActivity;
    /** 中奖者信息 */
    private Winner mWinner;
    /** 活动id */
    private String mActivityId;
    /** 当前页数 */
    private int mCurrentPage = 0;
    /** 往期列表 */
    private List<Activitys> mActivityList;
    /** 往期适配器 */
    private OldActivityAdapter mAdapter;
    private ImageUtility imageUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before the base onCreate runs, so view lookups made during or after
        // the base setup, such as those in initView, find this layout's views.
        setContentView(R.layout.activity_get_car_live);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView()
    {
        ivHeadimage = (ImageView) findViewById(R.id.iv_headimage);
        tvWinUser = (TextView) findViewById(R.id.tv_win_user);
        tvPeriods = (TextView) findViewById(R.id.tv_periods);
        tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvGoNow = (TextView) findViewById(R.id.tv_go_now);
        rlVideoThumb = (RelativeLayout) findViewById(R.id.rl_video_thumb);
        ivVideoThumb = (ImageView) findViewById(R.id.iv_video_thumb);
        lvOldActivities = (PullToRefreshListView) findViewById(R.id.lv_old_activities);
        // BOTH lets the user pull down to reload from page 0 and pull up to fetch the next page;
        // the refresh listener set in initListener handles each direction.
        lvOldActivities.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initInstance()
    {
        imageUtility = new ImageUtility(mContext);
    }

    @Override
    protected void initData()
    {
        setCommonTitle(getString(R.string.get_car));

        // Without an intent nothing is requested, and the screen keeps the empty layout.
        if (mIntent != null)
        {
            // This extra, not the video URL returned by the detail request, is what the thumbnail
            // click later hands to PlayVideoActivity.
            vedioUrl = mIntent.getStringExtra("vedio_url");
            if (TextUtils.isEmpty(vedioUrl))
            {

            }
            mActivityId = mIntent.getStringExtra("id");
            // An empty or missing id skips all three requests. None of the three callbacks depends
            // on another's result, so the screen fills in whatever order the responses return.
            if(!TextUtils.isEmpty(mActivityId))
            {
            	getWinner();
            	getActivityDetail();
            	getOldActivities();
            }
        }
    }

    @Override
    protected void initListener()
    {
        rlVideoThumb.setOnClickListener(this);
        lvOldActivities.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks are ignored until a page of past activities with at least one row has
                // been parsed.
                if (mActivityList != null && mActivityList.size() > 0)
                {
                    // The row is read through the clicked view's own adapter, so the item matches
                    // the position the list reports, instead of indexing mActivityList directly.
                    Activitys activity = (Activitys) parent.getAdapter().getItem(position);
                    // The past activity's video URL and id go to the replay screen under the
                    // extras "url" and "id".
                    Intent intent = new Intent(GetCarLiveActivity.this, OldGetCarLiveActivity.class);
                    intent.putExtra("url", activity.getVideoUrl());
                    intent.putExtra("id", activity.getId());
                    startActivity(intent);
                }
            }
        });
        lvOldActivities.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                lvOldActivities.setMode(PullToRefreshBase.Mode.BOTH);
                // Page 0 makes the success callback replace mActivityList instead of appending to
                // it.
                mCurrentPage = 0;
                getOldActivities();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                lvOldActivities.setMode(PullToRefreshBase.Mode.BOTH);
                // Asks for the next page, which the callback appends. With pageSize 10, the second
                // pull-up sends currentPage 2. While no first page has loaded, it asks for page 0.
                if (mActivityList != null) {
                    mCurrentPage += 1;
                }
                getOldActivities();
            }
        });

        tvGoNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 马上去参加
            case R.id.tv_go_now:
            {
                // Join opens the detail screen for the same activity id this screen was started
                // with.
                Intent intent = new Intent(this, ActivityDetailActivity.class);
                intent.putExtra("id", mActivityId);
                startActivity(intent);
                break;
            }
            // 点击视频缩略图
            case R.id.rl_video_thumb:
            {
                // The URL is the "vedio_url" extra read in initData; if that extra was missing,
                // getStringExtra gave null and null is passed on.
                Intent intent = new Intent(this, PlayVideoActivity.class);
                intent.putExtra("url", vedioUrl);
                startActivity(intent);

                break;
            }
            default:
                break;
        }
    }

    /**
     * 获得中奖者
     */
    private void getWinner()
    {
        // A new map is assigned instead of clearing the shared requestParams field.
        // getActivityDetail and getOldActivities reassign that field right after this call, and
        // assigning a new map leaves the one already passed to this request unchanged.
        requestParams = new HashMap<>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_WINER.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler()
                {

                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        JsonObject obj = JsonUtility.parse(result);
                        // Without an "info" member, mWinner keeps its previous value, which is
                        // null on first load, and showWinner then changes nothing.
                        if (obj.get("info") != null)
                        {
                            mWinner = JsonUtility.fromJson(obj.get("info"), Winner.class);
                        }
                        showWinner();
                    }
                });
    }

    /**
     * 获得活动详情
     */
    private void getActivityDetail()
    {
        requestParams = new HashMap<>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_DETAIL.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler()
                {

                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        JsonObject obj = JsonUtility.parse(result);
                        // showPic does nothing when the parsed detail is null.
                        mActivity = JsonUtility.fromJson(obj.get("info"), Activitys.class);
                        showPic();
                    }
                });
    }

    /**
     * 显示小图片
     */
    private void showPic()
    {
        if (mActivity != null)
        {
            // The thumbnail container shows only when the detail carries a non-empty video URL;
            // with "" or null it is set GONE and takes no space.
            if (!TextUtils.isEmpty(mActivity.getVideoUrl()))
            {
                rlVideoThumb.setVisibility(View.VISIBLE);
            }
            else
            {
                rlVideoThumb.setVisibility(View.GONE);
            }

            // The preview image is loaded whenever one is given, even when its container was
            // hidden above.
            if (!TextUtils.isEmpty(mActivity.getImage()))
            {
                imageUtility.showImage(mActivity.getImage(), ivVideoThumb);
            }
        }

    }

    /**
     * 显示中奖者名字，头像，第多少期，活动名称
     */
    private void showWinner()
    {
        if (mWinner != null)
        {
            // An empty avatar leaves ivHeadimage as the layout set it; otherwise the avatar is
            // loaded with the "circle" option.
            if(!TextUtils.isEmpty(mWinner.getAvatar()))
            {
            	imageUtility.showImage(mWinner.getAvatar(), ivHeadimage, "circle");
            }
            tvWinUser.setText(mWinner.getNickName());
            // Renders the period in brackets; for example, activityNum 12 shows as "(第12期)".
            tvPeriods.setText("(第" + mWinner.getActivityNum() + "期)");
            tvActivityName.setText(mWinner.getGoodsName());
        }
    }

    /**
     * 获得往期活动
     */
    private void getOldActivities()
    {
        requestParams = new HashMap<>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("currentPage", String.valueOf(mCurrentPage));
        // pageSize is fixed at 10 for every page, so the page number alone selects which slice
        // comes back.
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_OLD_ACTIVITY.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler()
                {
                    // Both failure paths stop the pull indicator so the list can be pulled again;
                    // mActivityList is left as it was.
                    @Override
                    public void callBackForServerFailed(String result)
                    {
                        super.callBackForServerFailed(result);
                        lvOldActivities.onRefreshComplete();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result)
                    {
                        super.callBackForGetDataFailed(result);
                        lvOldActivities.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        // The indicator is stopped before parsing, so it also stops when the body
                        // holds no list.
                        lvOldActivities.onRefreshComplete();

                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null)
                        {
                            JsonObject listObj = obj.get("info").getAsJsonObject();
                            if (listObj.get("listItems") != null)
                            {
                                // mCurrentPage is read when the response arrives, not when the
                                // request was sent. Page 0 replaces the list and any later page
                                // appends: after a first load and two pull-ups, the list holds
                                // pages 0, 1 and 2.
                                if (mCurrentPage == 0)
                                {
                                    mActivityList = JsonUtility.fromJson(
                                            listObj.get("listItems"),
                                            new TypeToken<List<Activitys>>()
                                            {
                                            });
                                }
                                else
                                {
                                    mActivityList.addAll(JsonUtility.fromJson(
                                            listObj.get("listItems"),
                                            new TypeToken<List<Activitys>>()
                                            {
                                            }));
                                }
                            }
                        }

                        // Rendering runs even when no list was parsed.
                        showOldActivities();
                    }
                });
    }

    /**
     * 显示往期活动
     */
    private void showOldActivities()
    {
        // With a null or empty list, any adapter already set stays in place.
        if (mActivityList != null && !mActivityList.isEmpty())
        {
            // A new adapter is built over the whole accumulated list on every response, so an
            // appended page appears by rebinding all rows.
            mAdapter = new OldActivityAdapter(mContext, mActivityList);
            lvOldActivities.setAdapter(mAdapter);
        }
    }
}
