/*
 * Shows the posts tied to the stored userId in a pull-to-refresh list, with paging and deletion.
 * onStart and pull-down reset mCurPage to 0 and call getPostData, whose success callback clears or
 * extends mPostList based on isMore, recomputes totalPage, refreshes the adapter and switches the
 * empty view. Pull-up advances mCurPage until it reaches totalPage. MyAdapter binds each row and
 * opens detail or image-pager screens. Its delete button records the row in mCurDelPos and shows a
 * confirm dialog wired to myHandler with code 12, and myHandler then posts the delete and removes
 * that row on success.
 */
package com.raldeno.lxay.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.ClssMatesData;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.utils.CommonAdapter;
import com.raldeno.lxay.utils.GridViewAdapter;
import com.raldeno.lxay.utils.SmileUtils;
import com.raldeno.lxay.utils.Tools;
import com.raldeno.lxay.utils.ViewHolder;
import com.raldeno.lxay.view.ExpandGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我发布的
 */
public class MyPublishedActivity extends BaseActivity {

    /**
     * Backing list shared with MyAdapter. The load callback clears or appends to it and the delete
     * callback removes from it, each followed by notifyDataSetChanged.
     */
    private List<ClassMatesListData> mPostList = new ArrayList<ClassMatesListData>();

    private PullToRefreshListView mPullToRefreshListView;
    private ImageUtility mTopImageUtility;
    /**
     * Zero-based page index sent as "page". Pull-up increments it, a failed load steps it back,
     * and refresh or onStart resets it to 0.
     */
    private int mCurPage = 0;
    /**
     * Index of the last page, derived in the success callback from the server's totalCount and
     * pageSize. Pull-up stops requesting once mCurPage reaches it.
     */
    private int totalPage = 0;
    private String taId;
    private MyAdapter myAdapter;
    /**
     * False means the next successful load replaces the list (refresh or onStart); true means it
     * appends a further page (pull-up).
     */
    private boolean isMore = false;
    private LinearLayout mEmptyLy;
    private TextView mEmptyTv;
    /**
     * Row index saved when a delete button is pressed and read later by myHandler, since the
     * confirm dialog is handed only the handler and the code 12, not the position.
     */
    private int mCurDelPos = 0;
    /**
     * Assigned in MyAdapter's constructor and used to load avatars and thumbnails in every row.
     */
    private ImageUtility mImageUtility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scroll_listview);
        super.onCreate(savedInstanceState);
        taId = getIntent().getStringExtra("taId");
        mTopImageUtility = new ImageUtility(this);
    }

    @Override
    protected void onStart() {
        // This runs on every onStart, so coming back from a detail screen reloads page 0.
        mCurPage = 0;
        isMore = false;
        getPostData();
        super.onStart();
    }


    @Override
    protected void initView() {
        setCommonTitle("我发布的");
        mEmptyLy = (LinearLayout) findViewById(R.id.ly_empty_data);
        mEmptyTv = (TextView) findViewById(R.id.textview);
        myAdapter = new MyAdapter(mContext, mPostList, R.layout.fragment_classmates_view_item);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshListView.setAdapter(myAdapter);
        // BOTH enables pull-down to reload page 0 and pull-up to load the next page, both handled
        // by the listener below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isMore = false;
                mCurPage = 0;
                getPostData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: totalCount 25 with pageSize 10 gives totalPage 2, so pull-ups load
                // pages 1 and 2. Once mCurPage is 2, the next pull-up only shows the end-of-list
                // toast.
                if (mCurPage >= totalPage) {
                    // The toast and onRefreshComplete run 1000 ms later through postDelayed rather
                    // than at once.
                    mPullToRefreshListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Tools.showCenterToast(mContext, "已经到最后了");
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // isMore has to be set before the request so the success callback appends this
                    // page instead of clearing the list.
                    isMore = true;
                    mCurPage++;
                    getPostData();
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

    /**
     * Loads page mCurPage of posts and either replaces or extends mPostList depending on
     * isMore. The list and the empty view are only updated when the server reports success and
     * info parses.
     */
    private void getPostData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", SharedPreferencesUtil.get(
                this, "token"));
        params.put("clientId", SharedPreferencesUtil.get(
                this, "userId"));
        // Like clientId, taId is filled from the stored userId rather than from the taId field
        // read in onCreate.
        params.put("taId", SharedPreferencesUtil.get(
                this, "userId"));
        params.put("page", mCurPage + "");
        // The requested size is fixed at 10, while totalPage is computed from the pageSize the
        // server returns.
        params.put("pageSize", "10");
        raldenoAsyncTask.excutePosetRequest(
                ServerUrlConstant.GETTABLOGS.getMethod(), params,
                new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerFailed(String result) {
                        // Server failures take the same path as data failures, so both undo a
                        // pull-up's page increment and stop the refresh indicator.
                        callBackForGetDataFailed(result);
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        // A failed pull-up gives its page back, so the next pull-up asks for it
                        // again.
                        if (mCurPage > 0) {
                            mCurPage--;
                        }
                        stopLoad(0);
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {
                        if (result != null) {
                            HttpResult httpResult = Tools.getJsonParseObject(result,
                                    HttpResult.class);
                            if (httpResult != null && httpResult.isSuccess()) {
                                if (!isMore) {
                                    mPostList.clear();
                                    isMore = false;
                                }
                                // On success the indicator is stopped here. The failure path stops
                                // it through stopLoad instead.
                                mPullToRefreshListView.onRefreshComplete();
                                ClssMatesData tempData = Tools.getJsonParseObject(httpResult.info, ClssMatesData.class);
                                if (tempData != null) {
                                    int pageSize = tempData.getPageSize();
                                    try {
                                        // Integer division gives the last zero-based page: 25
                                        // items at 10 per page give 24/10 = 2, and 10 items give
                                        // 0. A totalCount of 0 gives -1/10 = 0, because Java
                                        // truncates toward zero. A pageSize of 0 throws
                                        // ArithmeticException, which is caught and sets totalPage
                                        // to 0.
                                        totalPage = (tempData.getTotalCount() - 1) / pageSize;
                                    } catch (ArithmeticException e) {
                                        totalPage = 0;
                                    } catch (Exception e) {
                                        totalPage = 0;
                                    }
                                    List<ClassMatesListData> tempList = tempData.getListItems();
                                    // A null or empty page adds nothing, but the adapter is still
                                    // notified and setListStatus still runs. A refresh that
                                    // returns no items therefore shows the empty layout, because
                                    // the list was cleared above.
                                    if (tempList != null && tempList.size() > 0) {
                                        mPostList.addAll(tempList);
                                    }
                                    myAdapter.notifyDataSetChanged();
                                    setListStatus(mPostList);
                                }
                            }
                        }
                    }

                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the activity here, and the event is still passed to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The name differs from onBackPressed, so this is not an override. It calls the framework's
     * back handling directly.
     */
    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds each entry of mPostList to the row layout. Its constructor also sets the activity's
     * mImageUtility, which the rows and their image grids share.
     */
    class MyAdapter extends CommonAdapter<ClassMatesListData> {
        public MyAdapter(Context context, List<ClassMatesListData> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
            mImageUtility = new ImageUtility(MyPublishedActivity.this);
        }

        @Override
        public void convert(ViewHolder help, final ClassMatesListData item, final int pos) {
            help.setImageUrl(mImageUtility, R.id.iv_header, item.getAvatar(), "circle");
            help.setText(R.id.tv_nickname, item.getNickname());
            help.setText(R.id.tv_time, Tools.getNewTime(item.getCreateTime()));
            // Content goes through SmileUtils so that emoticon codes in the text are shown as
            // spans.
            Spannable span = SmileUtils.getSmiledText(mContext, item.getContent());
            help.setTextSpan(R.id.tv_content, span);
            help.setText(R.id.tv_zan, String.valueOf(item.getGoodcount()));
            help.setText(R.id.tv_pj, String.valueOf(item.getReplycount()));
            LinearLayout ll = (LinearLayout) help.getConverView().findViewById(R.id.ly);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row opens PostDetailActivity with the post id, the author's
                    // clientId as "taId" and the big-image list.
                    Intent it = new Intent(mContext, PostDetailActivity.class);
                    it.putExtra("id", item.getId());
                    it.putExtra("taId", item.getClientId());
                    it.putStringArrayListExtra("imgList", Tools.getImageList(item.getBigImgs()));
                    mContext.startActivity(it);
                }
            });
            ((LinearLayout) help.getConverView().findViewById(R.id.ly_del)).setVisibility(View.VISIBLE);
            ((LinearLayout) help.getConverView().findViewById(R.id.ly_del)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the adapter position, which is the index of the entry in mPostList
                    // that myHandler will delete.
                    mCurDelPos = pos;
                    Tools.promptDialog(mContext, mContext.getResources().getString(R.string.confirm_del), myHandler, 12);
                }
            });
            // Posts without thumbnails hide the grid and bind no grid listeners.
            ExpandGridView mGrideview = (ExpandGridView) help.getConverView().findViewById(R.id.gridview);
            if (item.getThumbImgs() == null || item.getThumbImgs().size() == 0) {
                mGrideview.setVisibility(View.GONE);
                return;
            }
            mGrideview.setVisibility(View.VISIBLE);
            ArrayList<String> mImageList = Tools.getImageList(item.getThumbImgs());
            // One image is shown in a single column, and two or more in a three-column grid.
            if (mImageList.size() == 1) {
                mGrideview.setNumColumns(1);
            } else {
                mGrideview.setNumColumns(3);
            }
            // A new GridViewAdapter is built on every bind, so a recycled row always shows the
            // current post's thumbnails.
            GridViewAdapter adapter = new GridViewAdapter(mContext, mImageList, R.layout.activity_geidview_img, mImageUtility);
            mGrideview.setAdapter(adapter);
            mGrideview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent it = new Intent(mContext, ImagePagerActivity.class);
                    // The pager receives the big images with the tapped thumbnail's position as
                    // the start index, so thumbnails and big images are matched by index.
                    it.putStringArrayListExtra("image_urls", Tools.getImageList(item.getBigImgs()));
                    it.putExtra("image_index", position);
                    mContext.startActivity(it);
                }
            });
            mGrideview.setOnTouchInvalidPositionListener(new ExpandGridView.OnTouchInvalidPositionListener() {

                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    // Taps on grid space outside any cell open the detail screen, without the
                    // imgList extra that a tap on the row passes.
                    Intent it = new Intent(mContext, PostDetailActivity.class);
                    it.putExtra("id", item.getId());
                    it.putExtra("taId", item.getClientId());
                    mContext.startActivity(it);
                    return true;
                }
            });
        }
    }

    /**
     * Switches between the list and the empty layout based on the list's size. It is called after
     * each successful load and each successful delete.
     */
    private void setListStatus(List<ClassMatesListData> list) {
        if (list == null || list.size() == 0) {
            mPullToRefreshListView.setVisibility(View.GONE);
            mEmptyLy.setVisibility(View.VISIBLE);
            mEmptyTv.setText(mContext.getString(R.string.null_publish));
        } else {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mEmptyLy.setVisibility(View.GONE);
        }
    }

    /**
     * The type argument is not read. The refresh indicator is stopped only while mContext exists
     * and is not finishing.
     */
    private void stopLoad(int type) {
        if (mContext == null || mContext.isFinishing()) {

        } else {

            mPullToRefreshListView.onRefreshComplete();

        }
    }

    /**
     * Handles the confirm dialog's result. Code 12 sends the delete request for the entry at
     * mCurDelPos, and any other code is ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", SharedPreferencesUtil.get(
                            mContext, "token"));
                    params.put("clientId", SharedPreferencesUtil.get(
                            mContext, "userId"));
                    // The blogId comes from the entry at mCurDelPos, so that index must still
                    // point at the same post when the dialog is confirmed.
                    params.put("blogId", mPostList.get(mCurDelPos).getId() + "");
                    raldenoAsyncTask.excutePosetRequest(
                            ServerUrlConstant.GETDELBLOG.getMethod(), params,
                            new RaldenoAsyncTask.ResultHandler() {

                                @Override
                                public void callBackForServerSuccess(String result) {
                                    if (result != null) {
                                        HttpResult httpResult = Tools.getJsonParseObject(result,
                                                HttpResult.class);
                                        if (httpResult != null && httpResult.isSuccess()) {
                                            Tools.showCenterToast(
                                                    mContext, "帖子删除成功");
                                            // The same index is removed only after the server
                                            // reports success. Only the success callback is
                                            // overridden here, so any other outcome leaves the
                                            // list as it was.
                                            mPostList.remove(mCurDelPos);
                                            myAdapter.notifyDataSetChanged();
                                            setListStatus(mPostList);
                                        }
                                    }
                                }

                            });
                    break;

                default:
                    break;
            }
        }
    };
}
