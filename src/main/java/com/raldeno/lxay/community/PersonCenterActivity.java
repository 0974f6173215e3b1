/*
 * Shows another user's profile page, identified by the "taId" intent extra: a header with
 * background, avatar and nickname above a pull-to-refresh list of that user's posts. onCreate
 * builds the views and the adapter. Every onResume fires two independent POST requests through one
 * RaldenoAsyncTask: one fills the header and one loads page 0 of the posts. Pull gestures move
 * mCurPage and isMore, which getPostData's callbacks read to decide whether to replace or append
 * rows in mPostList, the list the adapter renders. Post rows open the detail or image pager
 * screens, and returning from them triggers onResume's reload.
 */
package com.raldeno.lxay.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.ClssMatesData;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.community.bean.UserData;
import com.raldeno.lxay.utils.CommonAdapter;
import com.raldeno.lxay.utils.GridViewAdapter;
import com.raldeno.lxay.utils.SmileUtils;
import com.raldeno.lxay.utils.Tools;
import com.raldeno.lxay.utils.ViewHolder;
import com.raldeno.lxay.view.ExpandGridView;
import com.raldeno.lxay.view.ExpandGridView.OnTouchInvalidPositionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心
 */
public class PersonCenterActivity extends Activity {

    /**
     * Hosts the ListView; the profile header is its first header row, so post rows follow it.
     */
    private PullToRefreshListView mPullToRefreshListView;
    private ImageButton mBackBtn;

    /**
     * Shared by both requests; each call supplies its own result handler.
     */
    private RaldenoAsyncTask raldenoAsyncTask;
    /**
     * Used only for the header avatar; post rows and the header background use mImageUtility.
     */
    private ImageUtility mTopImageUtility;

    private ImageView mHeaderBgIv;
    private ImageView mRoundedImageView;
    private TextView mNicknameTv;
    private EditText mEditText;
    private TextView mSendTv;

    private MyAdapter myAdapter;
    /**
     * Backing list handed to MyAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing this same instance.
     */
    private List<ClassMatesListData> mPostList = new ArrayList<ClassMatesListData>();
    /**
     * Zero-based page sent as "page"; pull-down and onResume reset it to 0, and pull-up increments
     * it.
     */
    private int mCurPage = 0;
    /**
     * Highest page index from the last response, not a page count: 25 posts at page size 10 give
     * 2, meaning pages 0 to 2.
     */
    private int totalPage = 0;
    /**
     * False makes the next successful response replace mPostList; true makes it append.
     */
    private boolean isMore = false;

    private ImageButton ibBack;

    /**
     * Read once in onCreate and sent with both requests; a missing extra leaves it null.
     */
    private String taId;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The translucent status and navigation flags exist from API 19, so older devices keep the
        // default window.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        // The window flags are set before the content view is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);
        taId = getIntent().getStringExtra("taId");

        mTopImageUtility = new ImageUtility(this);

        raldenoAsyncTask = new RaldenoAsyncTask(this);

        initView();
    }


    protected void initView() {

        // Inflated without a parent because the ListView takes it as a header row, not as part of
        // the layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.person_page_header, null);

        mBackBtn = (ImageButton) headerView.findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mHeaderBgIv = (ImageView) headerView.findViewById(R.id.iv_bg);
        mRoundedImageView = (ImageView) headerView.findViewById(R.id.iv_photo);
        mNicknameTv = (TextView) headerView.findViewById(R.id.tv_name);
        mEditText = (EditText) headerView.findViewById(R.id.edit_send);
        mSendTv = (TextView) headerView.findViewById(R.id.tv_send);
        // The MyAdapter constructor assigns mImageUtility, which setPersonHeaderData uses for the
        // background, so the adapter must exist before the header data arrives in onResume.
        myAdapter = new MyAdapter(this, mPostList, R.layout.fragment_classmates_view_item);


        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The header is added before setAdapter, an order that older ListView versions require.
        mPullToRefreshListView.getRefreshableView().addHeaderView(headerView);
        mPullToRefreshListView.setAdapter(myAdapter);

        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Same view as mBackBtn, looked up again from the header.
        ibBack = (ImageButton) headerView.findViewById(R.id.btn_back);
        ibBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });


        // list点击及刷新操作
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resets paging so the response replaces the list rather than appending to it.
                isMore = false;
                mCurPage = 0;
                getPostData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with totalPage 2 and mCurPage 2, no request is sent; after one second a
                // toast shows and the refresh indicator is closed, since no response will close
                // it.
                if (mCurPage >= totalPage) {
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            Tools.showCenterToast(PersonCenterActivity.this, "已经到最后了");
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // mCurPage moves forward before the request; the failure handler moves it
                    // back.
                    isMore = true;
                    mCurPage++;
                    getPostData();
                }
            }
        });

        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is handled, with a toast; non-blank text sends nothing here.
                if ("".equals(mEditText.getText().toString().trim()))
                    Tools.showCenterToast(PersonCenterActivity.this, "请输入评论内容");
            }
        });
    }

    // 个人主页头部数据
    private void getPersonHeaderData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPreferencesUtil.get(this, "token"));
        params.put("clientId", SharedPreferencesUtil.get(this, "userId"));
        params.put("taId", taId);
        // Only the success callback is overridden, so a failed or unsuccessful response leaves the
        // header as it was.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETTACENTER.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                if (result != null) {
                    HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
                    if (httpResult != null) {
                        if (httpResult.isSuccess()) {
                            // The info payload is parsed a second time, as UserData;
                            // setPersonHeaderData reads the result without a null check.
                            setPersonHeaderData(Tools.getJsonParseObject(httpResult.info, UserData.class));
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads page mCurPage of the user's posts; isMore, set by the caller beforehand, decides on
     * success whether the rows replace or extend mPostList.
     */
    private void getPostData() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPreferencesUtil.get(this, "token"));
        params.put("clientId", SharedPreferencesUtil.get(this, "userId"));
        params.put("taId", taId);
        params.put("page", "" + mCurPage);
        // The request size is fixed at 10, while totalPage below uses the page size the server
        // reports.
        params.put("pageSize", 10 + "");
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETTABLOGS.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerFailed(String result) {
                callBackForGetDataFailed(result);
            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                if (mCurPage > 0) {
                    mCurPage--;
                }
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void callBackForServerSuccess(String result) {
                if (result != null) {
                    HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
                    if (httpResult != null) {
                        if (httpResult.isSuccess()) {
                            // The refresh indicator is closed here only when the response parses
                            // and reports success.
                            mPullToRefreshListView.onRefreshComplete();
                            ClssMatesData tempData = Tools.getJsonParseObject(httpResult.info, ClssMatesData.class);
                            if (tempData != null) {
                                // 总条数，计算总页数
                                int pageSize = (tempData.getPageSize());
                                try {
                                    // Integer division: 0 posts give -1/10 = 0 in Java, 10 posts
                                    // give 0, and 11 posts give 1. A page size of 0 throws
                                    // ArithmeticException, which is caught to set 0.
                                    totalPage = ((tempData.getTotalCount() - 1) / pageSize);
                                } catch (ArithmeticException e) {
                                    totalPage = 0;
                                } catch (Exception e) {
                                    totalPage = 0;
                                }
                                // 当前条数
                                List<ClassMatesListData> tempList = tempData.getListItems();
                                // An empty or missing list changes nothing, so the current rows
                                // stay even after a pull-down.
                                if (tempList != null && tempList.size() > 0) {
                                    if (!isMore) {
                                        mPostList.clear();
                                    }
                                    mPostList.addAll(tempList);
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setPersonHeaderData(UserData data) {
        // The background is loaded only for a non-empty URL; the avatar and nickname are always
        // set.
        if (data.getBackimg() != null && !"".equals(data.getBackimg())) {
            mImageUtility.showImage(data.getBackimg(), mHeaderBgIv);
        }
        // Passes "circle" to the avatar load, the same option used for row avatars.
        mTopImageUtility.showImage(data.getAvatar(), mRoundedImageView, "circle");
        mNicknameTv.setText(data.getNickname());
    }


    @Override
    public void onResume() {

        // This runs on every resume, including the first one after onCreate, so header and
        // comments reload page 0 when returning from the detail or image screens.
        getPersonHeaderData();
        // Reset before the request so the response replaces the list instead of appending to it.
        mCurPage = 0;
        isMore = false;
        getPostData();
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, then still passes the event on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from the header back button; it delegates to the standard back handling.
     */
    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Assigned by MyAdapter's constructor rather than here; shared by row avatars, thumbnail grids
     * and the header background.
     */
    private ImageUtility mImageUtility;

    /**
     * Binds one post per row through CommonAdapter's convert; rows are reused, so every view and
     * listener is reset for the current item on each call.
     */
    class MyAdapter extends CommonAdapter<ClassMatesListData> {
        public MyAdapter(Context context, List<ClassMatesListData> datas,
                         int itemLayoutId) {
            super(context, datas, itemLayoutId);
            // Writes the outer activity's field, so the adapter and the header share one
            // ImageUtility.
            mImageUtility = new ImageUtility(PersonCenterActivity.this);
        }

        @Override
        public void convert(ViewHolder help, final ClassMatesListData item, int pos) {
            // 异步加载头像
            help.setImageUrl(mImageUtility, R.id.iv_header, item.getAvatar(),
                    "circle");
            // 名字
            help.setText(R.id.tv_nickname, item.getNickname());
            // 时间
            help.setText(R.id.tv_time, Tools.getNewTime(item.getCreateTime()));
            // 评论内容
            Spannable span = SmileUtils.getSmiledText(
                    PersonCenterActivity.this, item.getContent());
            // The content goes through SmileUtils, which turns it into a Spannable before display.
            help.setTextSpan(R.id.tv_content, span);
            // 点赞数
            help.setText(R.id.tv_zan, String.valueOf(item.getGoodcount()));

            // 评论数
            help.setText(R.id.tv_pj, String.valueOf(item.getReplycount()));

            // 图片
            final ExpandGridView mGrideview = (ExpandGridView) help
                    .getConverView().findViewById(R.id.gridview);
            LinearLayout layout = (LinearLayout) help.getConverView()
                    .findViewById(R.id.ly_report);
            // Set on every bind, so the click listener a recycled row carried is replaced.
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            LinearLayout ly = (LinearLayout) help.getConverView().findViewById(R.id.ly);

            // The listener captures this row's item, so a reused row opens the post it now shows.
            ly.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonCenterActivity.this,
                            PostDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            });

            // Visibility is set in both branches so a recycled row never keeps another post's
            // grid.
            if (item.getThumbImgs() != null && item.getThumbImgs().size() != 0) {
                mGrideview.setVisibility(View.VISIBLE);
                ArrayList<String> mImageList = Tools.getImageList(item
                        .getThumbImgs());
                // One image gets a single column; two or more get three columns.
                if (mImageList.size() == 1) {
                    mGrideview.setNumColumns(1);
                } else {
                    mGrideview.setNumColumns(3);
                }
                // A new adapter on each bind, built from the thumbnail list and sharing
                // mImageUtility.
                GridViewAdapter adapter = new GridViewAdapter(
                        PersonCenterActivity.this, mImageList,
                        R.layout.activity_geidview_img, mImageUtility);
                mGrideview.setAdapter(adapter);
                mGrideview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent intent = new Intent(PersonCenterActivity.this,
                                ImagePagerActivity.class);
                        // The tapped position indexes into getBigImgs, while the grid displays
                        // getThumbImgs.
                        intent.putStringArrayListExtra("image_urls",
                                Tools.getImageList(item.getBigImgs()));
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                });
                // The grid's invalid-position callback opens the same detail screen as the row and
                // returns true.
                mGrideview
                        .setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                Intent intent = new Intent(PersonCenterActivity.this,
                                        PostDetailActivity.class);
                                intent.putExtra("id", item.getId());
                                startActivity(intent);
                                return true;
                            }
                        });
            } else {
                mGrideview.setVisibility(View.GONE);
            }
        }
    }
}
