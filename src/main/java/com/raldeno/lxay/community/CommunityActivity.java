/*
 * Shows a forum screen that loads post tags from the server, then builds one tab and one
 * pull-to-refresh list page for each tag, and fills the selected page with paged posts for that
 * tag. initData calls getBbsTags, and its success handler calls addRadioGropItem, which first runs
 * addListViews, so viewList, mList, myAdapterList and mRadioButtonList all share the tag index.
 * Tab clicks, page swipes, pull gestures and an EventBus message all lead to getPostList.
 * getPostList reads the shared fields mCurRadioPos, mCurPage and isMore to pick the list to fill
 * and to decide whether to replace it or append to it.
 */
package com.raldeno.lxay.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.common.bean.ClssMatesData;
import com.raldeno.lxay.community.bean.BbsTagsData;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.utils.CommonAdapter;
import com.raldeno.lxay.utils.EventBusUtil;
import com.raldeno.lxay.utils.GridViewAdapter;
import com.raldeno.lxay.utils.SmileUtils;
import com.raldeno.lxay.utils.Tools;
import com.raldeno.lxay.utils.ViewHolder;
import com.raldeno.lxay.view.ExpandGridView;
import com.raldeno.lxay.view.NestRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 社区主页 包括帖子分类和帖子列表
 */
public class CommunityActivity extends BaseActivity {
	LinearLayout ly;
	private List<BbsTagsData> mBbsTagsList;
	/**
	 * Holds one post list per tag, at the same index as viewList and myAdapterList; addListViews
	 * appends its entries.
	 */
	private ArrayList<ArrayList<ClassMatesListData>> mList = new ArrayList<ArrayList<ClassMatesListData>>();
	private Button mPostBtn;
	private ViewPager mViewPager;
	private int tagCount = 0;
	/**
	 * Zero-based page index sent as "page": reset to 0 on a reload, raised by a pull-up and
	 * lowered again when that request fails.
	 */
	private int mCurPage = 0;
	/**
	 * Last valid page index, computed from the server's totals; once mCurPage reaches it, a
	 * pull-up loads nothing.
	 */
	private int totalPage = 0;
	/**
	 * When true, the next successful response is appended to the current list; when false, it
	 * replaces the list.
	 */
	private boolean isMore = false;
	private ImageUtility mImageUtility;
	private TagPagerAdapter pagerAdapter;
	private ArrayList<View> viewList;
	private List<MyAdapter> myAdapterList;
	/**
	 * Index of the selected tag, which the response handlers also use to pick the page, list and
	 * adapter to update.
	 */
	private int mCurRadioPos = 0;
	private LinearLayout mEmptyLy;
	/**
	 * Tab buttons by tag index, so that a page swipe can click the matching tab.
	 */
	List<RadioButton> mRadioButtonList = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the activity is registered with EventBus so
		// that onEvent receives posted events until onDestroy.
		setContentView(R.layout.activity_community);
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {

	}

	@Subscribe
	public void onEvent(EventBusUtil event) {
		// Message 523 reloads the first page of the selected tag; this needs mBbsTagsList to be
		// loaded already.
		int msg = event.getMsgWhat();
		switch (msg) {
		case 523:
			mCurPage = 0;
			isMore = false;
			getPostList(mBbsTagsList.get(mCurRadioPos).getId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {

		ly = (LinearLayout) findViewById(R.id.ly);
		mPostBtn = (Button) findViewById(R.id.btn_post);
		mPostBtn.setVisibility(View.VISIBLE);
		// The post button uses the no-argument listener, whose onClick recognises it by its
		// btn_post id.
		mPostBtn.setOnClickListener(new ClickedListenet());
		mViewPager = (ViewPager) findViewById(R.id.container);
		mEmptyLy = (LinearLayout) findViewById(R.id.ly_empty_data);
		setCommonTitle(getResources().getString(R.string.invitation));
		hideBackButton();
		// The title bar's extra text opens AboutMeActivity.
		getOtherTextView().setText("与我相关");
		getOtherTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AboutMeActivity.class);
				mContext.startActivity(intent);
			}
		});
	}

	private void addListViews(final int viewCount) {
		// 为每个分类创建一个下拉刷新列表页
		viewList = new ArrayList<View>();
		myAdapterList = new ArrayList<MyAdapter>();
		for (int i = 0; i < viewCount; i++) {
			viewList.add(LayoutInflater.from(mContext).inflate(R.layout.fragment_classmates_view, null));
			final PullToRefreshListView view = (PullToRefreshListView) viewList.get(i).findViewById(R.id.ptfv);
			// BOTH turns on pull-down, which reloads page 0, and pull-up, which requests the next
			// page.
			view.setMode(PullToRefreshBase.Mode.BOTH);
			ArrayList<ClassMatesListData> list = new ArrayList<ClassMatesListData>();
			// The same list object goes to mList and to the page's adapter, so adding to
			// mList.get(i) and notifying adapter i updates page i.
			mList.add(list);
			MyAdapter myAdapter = new MyAdapter(mContext, list, R.layout.fragment_classmates_view_item);
			myAdapterList.add(myAdapter);
			view.setAdapter(myAdapter);
			view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					isMore = false;
					mCurPage = 0;
					getPostList(mBbsTagsList.get(mCurRadioPos).getId());
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// With totalPage 2 (25 posts, page size 10), pages 0, 1 and 2 load; at
					// mCurPage 2, a pull-up shows the end toast and ends the refresh one second
					// later.
					if (mCurPage >= (totalPage)) {
						view.postDelayed(new Runnable() {
							public void run() {
								ToastUtil.showToast(mContext, "已经到最后了");
								view.onRefreshComplete();
							}
						}, 1000);
					} else {
						isMore = true;
						mCurPage++;
						getPostList(mBbsTagsList.get(mCurRadioPos).getId());
					}

				}
			});
		}
		pagerAdapter = new TagPagerAdapter(viewList);
		mViewPager.setAdapter(pagerAdapter);
		// The limit equals the page count, so the pager keeps every page alive and no list loses
		// its content when off screen.
		mViewPager.setOffscreenPageLimit(viewList.size());
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int selection) {
				// Swiping to a page clicks the matching tab, and ClickedListenet then reloads page
				// 0 of that tag.
				mRadioButtonList.get(selection).performClick();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * A null or empty tag list creates neither pages nor tabs.
	 */
	public void addRadioGropItem(List<BbsTagsData> tags) {

		if (tags == null || tags.size() == 0) {
			return;
		}
		mRadioButtonList.clear();
		// Tab layout: up to 3 tags share the screen width equally, 4 tags go in a plain
		// RadioGroup, and more than 4 are also wrapped in a HorizontalScrollView.
		tagCount = tags.size();
		addListViews(tagCount);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		if (tagCount <= 3) {// 不超过3个时平分屏幕宽度
			NestRadioGroup group = new NestRadioGroup(mContext);
			LinearLayout ll = null;
			// 设置RadioGroup的方向，horizontal为水平方向，vertical为垂直方向；
			group.setOrientation(LinearLayout.HORIZONTAL);
			// For example, a 1080 px wide screen with 3 tags gives each tab 360 px.
			int indicatorWidth = mScreenWidth / tagCount;
			for (int i = 0; i < tagCount; i++) {
				ll = (LinearLayout) getLayoutInflater().inflate(R.layout.radiobutton, null);
				RadioButton rb = (RadioButton) ll.findViewById(R.id.btn);
				mRadioButtonList.add(rb);
				rb.setId(i);
				rb.setText(tags.get(i).getName());
				rb.setOnClickListener(new ClickedListenet(i));
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(indicatorWidth, RadioGroup.LayoutParams.MATCH_PARENT);
				lp.weight = 1F;
				ll.setLayoutParams(lp);
				group.addView(ll);
				/**
				 * 默认选中第一个
				 */
				if (i == 0) {
					// Clicking the first tab selects it, sets mCurRadioPos to 0 and loads its
					// first page.
					rb.performClick();
				}
			}
			ly.addView(group);
		} else {// 超出3个
			RadioGroup group = new RadioGroup(mContext);
			group.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(mContext);
			// A 15 dp leading spacer, while each button below gets a -15 dp left margin that
			// shifts it left by the same amount.
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(Tools.dip2px(mContext, 15), ViewGroup.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(lp0);
			group.addView(tv);

			for (int i = 0; i < tagCount; i++) {
				RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.radiobutton_parent, null);
				// Button ids are set to the tag index.
				rb.setId(i);
				mRadioButtonList.add(rb);
				rb.setText(tags.get(i).getName());
				rb.setOnClickListener(new ClickedListenet(i));
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
				lp.leftMargin = -Tools.dip2px(mContext, 15);
				lp.weight = 1F;
				rb.setLayoutParams(lp);
				group.addView(rb);
				/**
				 * 默认选中第一个
				 */
				if (i == 0) {
					rb.performClick();
				}
			}

			// 超过4个时可以横向滚动
			if (tagCount > 4) {
				HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
				scrollView.addView(group);
				ly.addView(scrollView);
			} else {
				ly.addView(group);
			}
		}

	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		getBbsTags();

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 获取文章分类
	 */
	private void getBbsTags() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Both requests send the token and the user id from SharedPreferences.
		params.put("token", SharedPreferencesUtil.get(mContext, "token"));
		params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_BBSTAGS.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String result) {
				JsonObject obj = JsonUtility.parse(result);
				// If "info" is missing, mBbsTagsList keeps its earlier value, and when that is
				// null, addRadioGropItem returns without building pages or tabs.
				if (obj.get("info") != null) {
					mBbsTagsList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<BbsTagsData>>() {
					});
				}
				addRadioGropItem(mBbsTagsList);
			}
		});
	}

	/**
	 * 获取当前分类的帖子列表
	 */
	private void getPostList(int id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", SharedPreferencesUtil.get(mContext, "token"));
		params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
		// Page numbers start at 0, and the page size is fixed at 10.
		params.put("tagId", "" + id);
		params.put("page", "" + mCurPage);
		params.put("pageSize", "10");
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GETBBSBLOGS.getMethod(), params, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerFailed(String result) {
				// Server failures follow the same path as data failures.
				callBackForGetDataFailed(result);
			}

			@Override
			protected void callBackForGetDataFailed(String result) {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (mCurPage > 0) {
					mCurPage--;
				}
				((PullToRefreshListView) viewList.get(mCurRadioPos)).onRefreshComplete();
			}

			@Override
			public void callBackForServerSuccess(String result) {
				HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
				if (httpResult.info != null) {
					((PullToRefreshListView) viewList.get(mCurRadioPos)).onRefreshComplete();
					ClssMatesData tempData = Tools.getJsonParseObject(httpResult.info, ClssMatesData.class);
					if (tempData != null) {
						int pageSize = tempData.getPageSize();
						try {
							// Integer division gives the last page index: 10 posts at size 10
							// gives 0, 11 gives 1, and 0 posts gives -1/10, which is 0; a page
							// size of 0 throws and is caught as 0.
							totalPage = (tempData.getTotalCount() - 1) / pageSize;
						} catch (ArithmeticException e) {
							totalPage = 0;
						} catch (Exception e) {
							totalPage = 0;
						}
						List<ClassMatesListData> tempList = tempData.getListItems();
						if (tempList != null && tempList.size() >= 0) {
							// A first-page load replaces the list, while a pull-up load is
							// appended after the items already shown.
							if (!isMore) {
								mList.get(mCurRadioPos).clear();
								isMore = false;
							}
							mList.get(mCurRadioPos).addAll(tempList);
							myAdapterList.get(mCurRadioPos).notifyDataSetChanged();
						}
						// An empty result hides the page and shows the empty-data layout instead.
						setListStatus(mList.get(mCurRadioPos));
					}
				}
			}
		});
	}

	/**
	 * Binds one post per row: avatar, nickname, relative time, text with smileys, like and reply
	 * counts, and a thumbnail grid.
	 */
	class MyAdapter extends CommonAdapter<ClassMatesListData> {

		public MyAdapter(Context context, List<ClassMatesListData> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
			// Each new adapter replaces the activity's shared mImageUtility, so every adapter uses
			// the one created last.
			mImageUtility = new ImageUtility(mContext);
		}

		@Override
		public void convert(ViewHolder help, final ClassMatesListData item, int pos) {
			help.setImageUrl(mImageUtility, R.id.iv_header, item.getAvatar(), "circle");
			help.setText(R.id.tv_nickname, item.getNickname());
			help.setText(R.id.tv_time, Tools.getNewTime(item.getCreateTime()));
			Spannable span = SmileUtils.getSmiledText(mContext, item.getContent());
			help.setTextSpan(R.id.tv_content, span);
			help.setText(R.id.tv_zan, String.valueOf(item.getGoodcount()));
			help.setText(R.id.tv_pj, String.valueOf(item.getReplycount()));

			// Tapping the avatar opens PersonCenterActivity for the poster's clientId.
			help.getConverView().findViewById(R.id.iv_header).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, PersonCenterActivity.class);
					intent.putExtra("taId", item.getClientId());
					mContext.startActivity(intent);
				}
			});
			((LinearLayout) help.getConverView().findViewById(R.id.ly)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, PostDetailActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("taId", item.getClientId());
					// Opening the post passes the full-size image URLs along with the post and
					// poster ids.
					intent.putStringArrayListExtra("imgList", Tools.getImageList(item.getBigImgs()));
					mContext.startActivity(intent);
				}
			});

			ExpandGridView mGrideview = ((ExpandGridView) help.getConverView().findViewById(R.id.gridview));
			// The grid is hidden when a post has no thumbnails.
			if (item.getThumbImgs() == null || item.getThumbImgs().size() == 0) {
				mGrideview.setVisibility(View.GONE);
			} else {
				mGrideview.setVisibility(View.VISIBLE);
				final ArrayList<String> mImageList = Tools.getImageList(item.getThumbImgs());
				// Column rule: 1 image uses one column, 4 images use a 2×2 grid limited to 215 dp
				// width, and any other count uses 3 columns.
				if (mImageList.size() == 1) {
					mGrideview.setNumColumns(1);
				} else if (mImageList.size() == 4) {
					mGrideview.setNumColumns(2);
					ViewGroup.LayoutParams layoutParams = mGrideview.getLayoutParams();
					layoutParams.width = Tools.dp2Px(mContext, 215);
					mGrideview.setLayoutParams(layoutParams);
				} else {
					mGrideview.setNumColumns(3);
				}

				GridViewAdapter adapter = new GridViewAdapter(mContext, mImageList, R.layout.activity_geidview_img, mImageUtility);
				mGrideview.setAdapter(adapter);

				mGrideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						// Opens the full-size images at the index of the tapped thumbnail.
						intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, Tools.getImageList(item.getBigImgs()));
						intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
						mContext.startActivity(intent);
					}
				});

				// A touch on an empty part of the grid opens the post detail like a row tap, but
				// without the image list, and is consumed by returning true.
				mGrideview.setOnTouchInvalidPositionListener(new ExpandGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						Intent intent = new Intent(mContext, PostDetailActivity.class);
						intent.putExtra("id", item.getId());
						intent.putExtra("taId", item.getClientId());
						mContext.startActivity(intent);
						return true;
					}
				});
			}

		}
	}

	/**
	 * 设置列表以及空列表显示
	 * 
	 * @param list
	 */
	private void setListStatus(List<ClassMatesListData> list) {
		// Only the current tag's page is hidden or shown, together with the shared empty layout.
		if (list == null || list.size() == 0) {
			viewList.get(mCurRadioPos).setVisibility(View.GONE);
			mEmptyLy.setVisibility(View.VISIBLE);
		} else {
			viewList.get(mCurRadioPos).setVisibility(View.VISIBLE);
			mEmptyLy.setVisibility(View.GONE);
		}

	}

	/**
	 * One listener class serves both the post button, through the no-argument constructor, and the
	 * tabs, through pos.
	 */
	class ClickedListenet implements View.OnClickListener {
		private int pos;

		public ClickedListenet() {
		}

		public ClickedListenet(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_post) {
				// Posting needs loaded tags and passes the selected tag's id.
				if (mBbsTagsList != null && mBbsTagsList.size() > 0) {
					Intent intent = new Intent(mContext, PostActivity.class);
					intent.putExtra("tagId", mBbsTagsList.get(mCurRadioPos).getId());
					mContext.startActivity(intent);
				} else {
					ToastUtil.showToast(mContext, "没有帖子分类,无法发布!");
				}
			} else {
				// A tab click resets paging, loads page 0 of that tag and moves the pager to the
				// matching page.
				mCurRadioPos = pos;
				mCurPage = 0;
				isMore = false;
				getPostList(mBbsTagsList.get(pos).getId());
				mViewPager.setCurrentItem(mCurRadioPos);
			}
		}
	}
}
