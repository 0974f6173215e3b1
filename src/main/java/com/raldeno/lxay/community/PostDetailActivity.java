/*
 * Shows one community post, identified by the int extra "id", with its comment list, and lets the
 * user praise, comment, reply, share, report or delete it. getPostDetailData fetches the post, and
 * on success setPostDetailData fills the header and, unless the post is flagged deleted, calls
 * getCommentData, so a reload loads comments only after the detail. Comments are paged through
 * mCurPage, totalPage and isMore: pull-down, a sent comment and a praise reset them to page 0 and
 * reload the detail, while pull-up advances one page and appends. Successful delete, comment and
 * praise requests post EventBusUtil(523) on the default EventBus. replySomeBody and mCurFlor
 * decide whether the send button posts a reply or a top-level comment.
 */
package com.raldeno.lxay.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.community.bean.PostComentData;
import com.raldeno.lxay.community.bean.PostCommentListData;
import com.raldeno.lxay.share.ShareActivity;
import com.raldeno.lxay.utils.CommonAdapter;
import com.raldeno.lxay.utils.EventBusUtil;
import com.raldeno.lxay.utils.GridViewAdapter;
import com.raldeno.lxay.utils.SmileUtils;
import com.raldeno.lxay.utils.Tools;
import com.raldeno.lxay.utils.ViewHolder;
import com.raldeno.lxay.view.ExpandGridView;
import com.raldeno.lxay.view.UnSlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener{
    private View parentView;
    private TextView mReportTv,  mShareTv;
    private PullToRefreshScrollView mPullScrollView;
    private ImageView mRoundedImageView;
    private TextView mNicknameTv, mTimeTv,
            mContentTv,  mDianzanTv, mCommentTv;
    private UnSlideListView mListView;


    private ExpandGridView mGrideview;


    /**
     * mTopImageUtility loads only the post author's avatar; mImageUtility is shared by the image
     * grid adapter and the comment rows.
     */
    private ImageUtility mTopImageUtility, mImageUtility;
    /**
     * Author id passed to PersonCenterActivity; it starts as the "taId" extra and is replaced by
     * the post's client id each time the detail loads.
     */
    private String mTaId;

    /**
     * Handles code 12, the code onClick passes to Tools.promptDialog in the delete branch; it
     * sends the delete request for this post and, on a successful result, shows a toast, posts
     * event 523 and finishes the activity.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12:
                    HashMap<String, String> params = new HashMap <String, String>();
                    params.put("token", SharedPreferencesUtil.get(mContext, "token"));
                    params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
                    params.put("blogId", id+"");

                    raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETDELBLOG.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
                        //异步执行
                        @Override
                        public void callBackForServerSuccess(String result) {
                            //处理结果
                            if (result != null) {
                                HttpResult httpResult = Tools.getJsonParseObject(result,HttpResult.class);
                                if (httpResult != null && httpResult.isSuccess()) {
                                    Tools.showCenterToast(mContext,"帖子删除成功");
                                    EventBus.getDefault().post(new EventBusUtil(523));
                                    finish();
                                }
                            }
                        }

                    });

                    break;
            }

        }
    };

    /**
     * Post id from the "id" extra, 0 when absent; every request in this activity sends it as
     * blogId.
     */
    private int id;
    private TextView mSendTv;
    private MyAdapter myAdapter;
    private List<PostCommentListData> mCommentList = new ArrayList<PostCommentListData>();
    private EditText mEditText;
    /**
     * Zero-based comment page to request next; totalPage is the last page index computed in
     * getCommentData, and isMore tells that callback to append instead of replacing.
     */
    private int mCurPage =0;
    private LinearLayout mCommentNumLy;
    private TextView mCommentNumTv;
    private int totalPage=0;
    private boolean isMore = false;
    /**
     * True while the post belongs to someone else, and also before the detail arrives; it decides
     * whether the report button opens ReportActivity or the delete prompt.
     */
    private boolean isJvBao= true;
    private String shareUrl;
    private String shareTitle = "",shareContent = "",shareImg = "";
    /**
     * When true, the send button posts a reply to mCurFlor instead of a new comment; tapping a
     * comment row sets it, and the comment button or a successful send clears it.
     */
    private boolean replySomeBody=false;
    private PostCommentListData mCurFlor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is inflated and set before super.onCreate, so the content view is already in
        // place for the findViewById lookups in initView.
        parentView = getLayoutInflater().inflate(R.layout.activity_post_detail, null);
        setContentView(parentView);
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id",0);
        mTaId = getIntent().getStringExtra("taId");
        mTopImageUtility = new ImageUtility(this);
        mImageUtility = new ImageUtility(this);
        // Starts the chain that loads the post and then its first comment page.
        getPostDetailData();
    }

    @Override
    protected void initView() {
        setCommonTitle("社区");
        mRoundedImageView = (ImageView) findViewById(R.id.iv_header);
        mNicknameTv = (TextView) findViewById(R.id.tv_nickname);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        // Lifts any line limit and ellipsis so the full post text is shown.
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        mContentTv.setEllipsize(null);

        mGrideview = (ExpandGridView) findViewById(R.id.gridview);

        mDianzanTv = (TextView) findViewById(R.id.tv_zan);
        mCommentTv = (TextView) findViewById(R.id.tv_pj);
        mShareTv = (TextView) findViewById(R.id.tv_share);
        mReportTv = (TextView) findViewById(R.id.tv_report);

        findViewById(R.id.ly_share).setVisibility(View.VISIBLE);
        findViewById(R.id.ly_report).setVisibility(View.VISIBLE);


        mCommentNumLy = (LinearLayout) findViewById(R.id.ly_comment_num);
        mCommentNumTv = (TextView) findViewById(R.id.tv_comment_num);


        mEditText = (EditText) findViewById(R.id.edit_send);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns once the text reaches 140 characters; the text itself is left as
                // typed.
                if(s.length() >=140){
                    ToastUtil.showToast(mContext, "评论内容最大140字!");
                }

            }
        });
        mSendTv = (TextView) findViewById(R.id.tv_send);

        myAdapter = new MyAdapter(mContext, mCommentList, R.layout.activity_post_comment_item);
        mListView = (UnSlideListView) findViewById(R.id.listview);
        mListView.setAdapter(myAdapter);

        mPullScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isMore = false;
                mCurPage = 0;
                getPostDetailData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: 25 comments with a page size of 10 give totalPage 2, so pull-up
                // requests pages 1 and 2 and then stops. The delayed Runnable ends the refresh
                // after a second, because no request is made that would end it.
                if (mCurPage >= totalPage) {
                    mPullScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Tools.showCenterToast(mContext,"已经到最后了");
                            mPullScrollView.onRefreshComplete();
                        }
                    }, 1000);

                    return;
                }

                isMore = true;
                // The page is advanced before the request; a failed request takes it back in
                // callBackForGetDataFailed.
                mCurPage++;
                getCommentData();


            }
        });

        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, but a non-empty comment is sent
                // untrimmed.
                if ("".equals(mEditText.getText().toString().trim())) {
                    Tools.showCenterToast(mContext,"请输入评论内容");

                } else {
                    HashMap <String, String> params = new HashMap <String, String>();
                    params.put("token", SharedPreferencesUtil.get(mContext, "token"));
                    params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
                    params.put("blogId", id + "");
                    params.put("content", mEditText.getText().toString());

                    String url = "";
                    // Reply mode adds the tapped comment's refId and author client id and uses the
                    // reply endpoint; otherwise the review endpoint receives a top-level comment.
                    if(replySomeBody){
                        // mCurFlor is the comment captured when a row was tapped. It is only read
                        // while replySomeBody is true, so a reload of the list does not change it.
                        params.put("refId", mCurFlor.getRefId()+"");
                        params.put("refClientId", mCurFlor.getOperClientId()+"");
                        url = ServerUrlConstant.POSTBBSBLOGREPLY.getMethod();
                    }else{
                        url = ServerUrlConstant.POSTBBSBLOGREVIEW.getMethod();
                    }


                    raldenoAsyncTask.excutePosetRequest(url, params, new RaldenoAsyncTask.ResultHandler() {
                        //异步执行
                        @Override
                        public void callBackForServerSuccess(String result) {
                            //处理结果
                            if (result != null) {
                                HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
                                if (httpResult != null && httpResult.isSuccess()) {
                                    // On success the reply mode, text and hint are reset and the
                                    // detail is reloaded from page 0, so the new comment and
                                    // counters come from the server.
                                    replySomeBody=false;
                                    mEditText.setText("");
                                    mEditText.setHint("");
                                    isMore = false;
                                    mCurPage = 0;
                                    getPostDetailData();

                                    EventBus.getDefault().post(new EventBusUtil(523));

                                }
                            }
                        }

                    });
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
                // The row is read from mCommentList by position; the adapter was built on this
                // same list.
                mCurFlor = mCommentList.get(position);
                replySomeBody=true;

                mEditText.requestFocus();
                mEditText.setFocusable(true);

                mEditText.setText("");
                // The hint names the person being replied to, and the text is cleared so a
                // half-typed comment is not sent as the reply.
                mEditText.setHint("@"+mCommentList.get(position).getOperNickname());

                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The soft keyboard is opened explicitly for the focused field.
                inputManager.showSoftInput(mEditText, 0);
            }
        });


        mDianzanTv.setOnClickListener(this);
        mCommentTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        mReportTv.setOnClickListener(this);
        mRoundedImageView.setOnClickListener(this);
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
                Intent personIntent = new Intent(this, PersonCenterActivity.class);
                personIntent.putExtra("taId", mTaId);
                startActivity(personIntent);
                break;
            case R.id.tv_share:
                Intent intent = new Intent(this,ShareActivity.class);
                // The share link is the GETPOSTTAIL method string followed by the post id and the
                // stored userId; shareImg is the first thumbnail, or "" when no post with images
                // has loaded.
                intent.putExtra("url", ServerUrlConstant.GETPOSTTAIL.getMethod()+id+"&userId="+ SharedPreferencesUtil.get(mContext, "userId"));
                intent.putExtra("image", shareImg);
                intent.putExtra("title",shareTitle );
                startActivity(intent);
                break;
            case R.id.tv_zan:
                HashMap <String, String> params = new HashMap <String, String>();
                params.put("token", SharedPreferencesUtil.get(mContext, "token"));
                params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
                params.put("blogId", id+"");

                String url = ServerUrlConstant.POSTBBSPRAISE.getMethod();
                raldenoAsyncTask.excutePosetRequest(url, params, new RaldenoAsyncTask.ResultHandler() {
                    //异步执行
                    @Override
                    public void callBackForServerSuccess(String result) {
                        //处理结果
                        if (result != null) {
                            HttpResult httpResult = Tools.getJsonParseObject(result,HttpResult.class);
                            if (httpResult != null && httpResult.isSuccess()) {
                                // The counters come from the server, so the detail is reloaded
                                // instead of being changed locally, with comments from page 0.
                                isMore = false;
                                mCurPage = 0;
                                getPostDetailData();
                                EventBus.getDefault().post(new EventBusUtil(523));
                            }
                        }
                    }

                });
                break;
            // Plain comment mode clears any pending reply target, the text and the hint before
            // focusing the input.
            case R.id.tv_pj:
                replySomeBody=false;

                mEditText.requestFocus();
                mEditText.setFocusable(true);

                mEditText.setText("");
                mEditText.setHint("");

                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
                break;
            case R.id.tv_report:
                // isJvBao is false only when the loaded post's client id equals the stored userId.
                if(isJvBao){
                    Intent intent1 = new Intent(mContext,ReportActivity.class);
                    intent1.putExtra("id", id);
                    mContext.startActivity(intent1);
                }else{
                    // myHandler with code 12 leads to the delete request handled in myHandler.
                    Tools.promptDialog(mContext, mContext.getResources().getString(R.string.confirm_del), myHandler,12);
                }
                break;
        }
    }

    /**
     * Fetches the post; on success its info JSON is parsed as ClassMatesListData and handed to
     * setPostDetailData, which also triggers the comment request. A null or unsuccessful result
     * changes nothing on screen.
     */
    private void getPostDetailData() {

        HashMap <String, String> params = new HashMap <String, String>();
        params.put("token", SharedPreferencesUtil.get(mContext, "token"));
        params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
        params.put("blogId", id+"");

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETBBSBLOGDETAILS.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
            //异步执行
            @Override
            public void callBackForServerSuccess(String result) {
                //处理结果
                if (result != null) {
                    HttpResult httpResult = Tools.getJsonParseObject(result,HttpResult.class);
                    if (httpResult != null && httpResult.isSuccess()) {
                        setPostDetailData(Tools.getJsonParseObject(httpResult.info, ClassMatesListData.class));
                    }
                }
            }

        });

    }

    /**
     * Requests page mCurPage of comments, 10 per page, for this post. On success it ends the
     * refresh, recomputes totalPage and replaces or appends rows according to isMore; on failure
     * it steps the page back and ends the refresh.
     */
    private void getCommentData() {

        HashMap <String, String> params = new HashMap <String, String>();
        params.put("token", SharedPreferencesUtil.get(mContext, "token"));
        params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
        params.put("blogId", id+"");
        params.put("page", mCurPage+"");
        params.put("pageSize", 10+"");

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETBBSBLOGREVIEWS.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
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
                stopLoad(0);
            }

            //异步执行
            @Override
            public void callBackForServerSuccess(String result) {
                //处理结果
                if (result != null) {
                    HttpResult httpResult = Tools.getJsonParseObject(result,HttpResult.class);
                    if (httpResult != null && httpResult.isSuccess()) {
                        mPullScrollView.onRefreshComplete();
                        PostComentData tempData = Tools.getJsonParseObject(httpResult.info, PostComentData.class);

                        if(tempData!=null){
                            int pageSize = tempData.getPageSize();
                            // 计算总的页数
                            try {
                                // Uses the server's pageSize, not the 10 requested. Example:
                                // totalCount 25 and pageSize 10 give 24 / 10 = 2; totalCount 0
                                // gives -1 / 10 = 0 because integer division truncates toward
                                // zero; pageSize 0 throws and falls back to 0.
                                totalPage = ((tempData.getTotalCount() - 1) / pageSize);
                            } catch (ArithmeticException e) {
                                totalPage = 0;
                            } catch (Exception e) {
                                totalPage = 0;
                            }

                            List<PostCommentListData> tempList = tempData.getListItems();

                            // A null or empty page leaves mCommentList as it was, even on a page 0
                            // reload.
                            if (tempList != null && tempList.size() > 0) {
                                if (!isMore) {
                                    mCommentList.clear();
                                }
                                mCommentList.addAll(tempList);
                                myAdapter.notifyDataSetChanged();

                                // The list height is recalculated after the rows change, since the
                                // list sits inside the pull-to-refresh scroll view.
                                Tools.setListViewHeightBasedOnChildren(mListView);
                            }
                        }
                    }
                }
            }

        });

    }

    /**
     * Fills the header from the loaded post, or closes the screen with a toast when delflag is 1.
     */
    private void setPostDetailData(ClassMatesListData data) {
        //删除
        if (data.getDelflag() == 1) {
            Tools.showCenterToast(mContext,mContext.getString(R.string.post_no_exit));

            finish();

        } else {

            // Comments load only after the post detail arrives and the post is not deleted. A
            // pull-down, a successful send or a praise resets mCurPage and isMore first, so page 0
            // replaces the list here.
            getCommentData();

            shareTitle = data.getTitle();
            shareContent = data.getContent();

            mTopImageUtility.showImage(data.getAvatar(), mRoundedImageView,"circle");
            mNicknameTv.setText(data.getNickname());
            // mTaId is refreshed from the post, so the avatar click opens the author loaded here.
            mTaId = data.getClientId();
            mTimeTv.setText(Tools.getNewTime(data.getCreateTime()));
            mContentTv.setText(SmileUtils.getSmiledText(mContext, data.getContent()), TextView.BufferType.SPANNABLE);
            mDianzanTv.setText(String.valueOf(data.getGoodcount()));
            mCommentTv.setText(String.valueOf(data.getReplycount()));
            //是否自己
            if(data.getClientId().equals(SharedPreferencesUtil.get(mContext, "userId"))){
                // Own post: the report button becomes a delete button with its own icon.
                mReportTv.setText("删除");
                Drawable drawable = getResources().getDrawable(R.mipmap.shanc);
                // setCompoundDrawables uses the bounds already on the drawable, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mReportTv.setCompoundDrawables(drawable, null, null, null);
                isJvBao = false;
            }else{
                // Someone else's post: the button is restored to report mode, which also covers a
                // reload after the text was changed.
                mReportTv.setText("举报");
                Drawable drawable = getResources().getDrawable(R.mipmap.jvbao);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mReportTv.setCompoundDrawables(drawable, null, null, null);
                isJvBao = true;
            }



            // 图区
            if (data.getThumbImgs() != null && data.getThumbImgs().size() > 0) {
                final ArrayList<String> mImageList = Tools.getImageList(data.getThumbImgs());

                GridViewAdapter adapter = new GridViewAdapter(mContext, mImageList, R.layout.activity_geidview_img,
                        mImageUtility);
                // A single image gets one column; two or more use a three-column grid.
                if (mImageList.size() == 1) {
                    mGrideview.setNumColumns(1);
                } else {
                    mGrideview.setNumColumns(3);
                }
                mGrideview.setAdapter(adapter);
                mGrideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        // The tapped thumbnail position indexes the big-image list, so getBigImgs
                        // has to list images in the same order as getThumbImgs.
                        intent.putStringArrayListExtra("image_urls", Tools.getImageList(data.getBigImgs()));
                        intent.putExtra("image_index", position);
                        mContext.startActivity(intent);
                    }
                });

                // shareImg is only set when the post has images; otherwise it keeps its previous
                // value.
                shareImg=mImageList.get(0);
            }


            // The count row shows the post's reply count formatted into R.string.post_comment_num
            // and is hidden when the count is zero.
            if (data.getReplycount() > 0) {
                mCommentNumLy.setVisibility(View.VISIBLE);
                mCommentNumTv.setText(mContext.getString(R.string.post_comment_num, data.getReplycount()));
            } else {
                mCommentNumLy.setVisibility(View.GONE);
            }


        }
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
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // The back key finishes the activity and is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Binds each comment row: avatar, nickname and reply time, then the content text.
     */
    class MyAdapter extends CommonAdapter <PostCommentListData> {
        public MyAdapter(Context context, List <PostCommentListData> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder help, PostCommentListData item, int pos) {

            help.setImageUrl(mImageUtility,R.id.iv_header, item.getOperAvatar(),"circle");
            help.setText(R.id.tv_nickname, item.getOperNickname());
            help.setText(R.id.tv_time, item.getReplyTime());
            // Type 2 shows the content as is; any other type prefixes the referenced nickname, so
            // refNickname "A" and content "hi" become "回复A: hi".
            if(item.getType()==2){
                help.setText(R.id.tv_content, item.getContent());
            }else{
                help.setText(R.id.tv_content, "回复"+item.getRefNickname()+": "+item.getContent());
            }

        }
    }

    /**
     * Ends the pull-to-refresh animation only while the activity exists and is not finishing.
     */
    private void stopLoad(int type) {
        if (mContext!=null&& !mContext.isFinishing())
            mPullScrollView.onRefreshComplete();
    }


}
