/*
 * Shows a paged list of actions on the current user's posts in a pull-to-refresh list. onResume
 * and pull-down reset mCurPage to 0 and fetch again, while pull-up advances mCurPage until it
 * reaches totalPage. getListData posts the token, client id, page and a page size of 10. Its
 * success handler computes totalPage from the server's total count and either replaces or appends
 * to mCommentList, which the adapter reads directly. Each row opens the acting user's profile, the
 * post detail or a reply screen.
 */
package com.raldeno.lxay.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.config.DbdrConfig;
import com.raldeno.lxay.community.bean.AboutMeData;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.utils.CommonAdapter;
import com.raldeno.lxay.utils.SmileUtils;
import com.raldeno.lxay.utils.Tools;
import com.raldeno.lxay.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与我相关
 *
 */
public class AboutMeActivity extends BaseActivity {

    private PullToRefreshListView mPullToRefreshListView;
    private TextView mTitleTxt;
    private MyAdapter myAdapter;
    private ImageUtility mImageUtility;
    /**
     * The adapter holds this same list, so clearing or adding here followed by
     * notifyDataSetChanged changes what is shown.
     */
    private List<AboutMeListData> mCommentList = new ArrayList<>();
    /**
     * Zero-based page index sent to the server; a pull-up increments it before the request and a
     * failed request steps it back.
     */
    private int mCurPage = 0;
    /**
     * Highest zero-based page index, derived from the server's total count; pull-up stops once
     * mCurPage reaches it.
     */
    private int totalPage = 0;
    Tools tools = new Tools();
    /**
     * Chooses whether a successful response is appended (true) or replaces the list (false).
     */
    private boolean isMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scroll_listview);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page, so the first fetch happens here
        // after onCreate and again after coming back from a row's screen.
        mCurPage = 0;
        isMore = false;
        getListData();
    }

    @Override
    protected void initView() {
        setCommonTitle(mContext.getString(R.string.about_me));

        myAdapter = new MyAdapter(mContext, mCommentList, R.layout.activity_aboutme_item);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshListView.setAdapter(myAdapter);
        // BOTH enables pull-down and pull-up, which are routed to the two callbacks of the
        // listener below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                isMore = false;
                mCurPage = 0;
                getListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                // Example: 25 items with a page size of 10 give totalPage 2, so pull-ups fetch
                // pages 1 and 2 and the next one only shows the end toast.
                if (mCurPage >= totalPage) {//最后一页
                    // No request is made here; the toast and onRefreshComplete run after a 1000 ms
                    // delay to close the pull-up indicator.
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Tools.showCenterToast(mContext, "已经到最后了");
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Marks the coming page to be appended rather than replacing the rows already
                    // loaded.
                    isMore = true;
                    mCurPage++;
                    getListData();
                }
            }
        });
    }

    @Override
    protected void initInstance() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    private void getListData() {
        HashMap<String, String> params = new HashMap<>();
        // The token and clientId are read from stored preferences on each request.
        params.put("token", SharedPreferencesUtil.get(this, "token"));
        params.put("clientId", SharedPreferencesUtil.get(this, "userId"));
        params.put("page", "" + mCurPage);
        // The request size is fixed at 10, but totalPage is computed from the page size the server
        // returns.
        params.put("pageSize", "10");
        // The request runs asynchronously and the handler below updates the list when it returns.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETRELATEME.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerFailed(String result) {
                // A server failure is handled the same way as a data failure.
                callBackForGetDataFailed(result);
            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (mCurPage > 0) {
                    mCurPage--;
                }
                stopLoad(0);
            }

            @Override
            public void callBackForServerSuccess(String result) {
                if (result != null) {
                    HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
                    if (httpResult != null) {
                        if (httpResult.isSuccess()) {
                            // The refresh indicator closes as soon as the server reports success,
                            // before the payload is parsed.
                            mPullToRefreshListView.onRefreshComplete();
                            AboutMeData tempData = Tools.getJsonParseObject(httpResult.info, AboutMeData.class);
                            if (tempData != null) {
                                int pageSize = tempData.getPageSize();
                                try {
                                    // Integer division gives the last zero-based page: 25 items at
                                    // size 10 give 24/10 = 2, 10 items give 0, and 0 items give
                                    // -1/10 = 0 because Java truncates toward zero; a page size of
                                    // 0 throws ArithmeticException and the catch sets 0.
                                    totalPage = (tempData.getTotalCount() - 1) / pageSize;
                                } catch (ArithmeticException e) {
                                    totalPage = 0;
                                } catch (Exception e) {
                                    totalPage = 0;
                                }
                                List<AboutMeListData> tempList = tempData.getListItems();
                                // An empty or missing list leaves the current rows untouched, even
                                // on a refresh.
                                if (tempList != null && tempList.size() > 0) {
                                    // A refresh clears first, so reloading page 0 does not
                                    // duplicate rows.
                                    if (!isMore) {
                                        mCommentList.clear();
                                    }
                                    mCommentList.addAll(tempList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity explicitly, and the event is still passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its name differs from onBackPressed, so it does not override it and runs only when called
     * explicitly.
     */
    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void stopLoad(int type) {
        // Skips the list update once the activity is finishing, because a response can arrive
        // after the screen has closed.
        if (mContext != null && !mContext.isFinishing()) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    class MyAdapter extends CommonAdapter<AboutMeListData> {

        public MyAdapter(Context context, List<AboutMeListData> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
            // Creates the ImageUtility that convert uses for avatars and post thumbnails.
            mImageUtility = new ImageUtility(mContext);
        }

        @Override
        public void convert(final ViewHolder help, final AboutMeListData item, int pos) {
            help.setImageUrl(mImageUtility, R.id.iv_header, item.getOper().getOperAvatar(), DbdrConfig.CIRCLE_TYPE);
            help.setText(R.id.tv_nickname, item.getOper().getOperNickname());
            help.setText(R.id.tv_time, Tools.getNewTime(item.getOper().getReplyTime()));
            // Type 1 shows a fixed like message and hides the reply button; any other type shows
            // the reply text and makes the button visible again on a recycled row.
            if (item.getOper().getType() == 1) {//赞
                help.setText(R.id.tv_content,"赞了你的帖子");
                help.getConverView().findViewById(R.id.btn_reply).setVisibility(View.GONE);
            } else {//回复
                help.getConverView().findViewById(R.id.btn_reply).setVisibility(View.VISIBLE);
                help.setText(R.id.tv_content, item.getOper().getContent());
            }
            // Shows the post's first thumbnail when there is one, otherwise a default image.
            if (item.getBlog().getThumbImgs() != null && item.getBlog().getThumbImgs().size() > 0) {
                help.getConverView().findViewById(R.id.iv_post_img).setVisibility(View.VISIBLE);
                help.setImageUrl(mImageUtility,R.id.iv_post_img, item.getBlog().getThumbImgs().get(0).getImgUrl());
            } else {
                ((ImageView)help.getConverView().findViewById(R.id.iv_post_img)).setImageResource(R.mipmap.mrxc);
            }
            // The post text is turned into a spannable with smileys, then cut to three lines with
            // an ending ellipsis.
            Spannable span = SmileUtils.getSmiledText(mContext, item.getBlog().getContent());
            TextView textView = help.setTextSpan(R.id.tv_post_content, span);
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            help.setText(R.id.tv_post_name, "@" + item.getBlog().getNickname());

            // Listeners are set again on every bind, so a recycled view acts on the item now bound
            // to it, which each listener captures through the final parameter.
            help.getConverView().findViewById(R.id.iv_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonCenterActivity.class);
                    // The profile screen receives the acting user's client id as taId.
                    intent.putExtra("taId", item.getOper().getOperClientId());
                    mContext.startActivity(intent);
                }
            });
            ((RelativeLayout) help.getConverView().findViewById(R.id.ly_my_post)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PostDetailActivity.class);
                    // The post detail screen receives the post id and the post owner's client id.
                    intent.putExtra("id", item.getBlog().getId());
                    intent.putExtra("taId", item.getBlog().getClientId());
                    mContext.startActivity(intent);
                }
            });
            help.getConverView().findViewById(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReplyPostCommentActivity.class);
                    // The reply screen receives the post id, the referenced comment id and the
                    // acting user's client id.
                    intent.putExtra("blogId", item.getBlog().getId());
                    intent.putExtra("refId", item.getOper().getRefId());
                    intent.putExtra("operClientId", item.getOper().getOperClientId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
