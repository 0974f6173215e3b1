/*
 * Builds a home screen with three parts: a carousel of homepage images, a grid of newly published
 * winners, and a sortable, paged grid of activities with add-to-cart. BaseFragment's hooks
 * (initView, setListener, initData) set up views and listeners, and onResume starts the loads.
 * Each load is a POST through raldenoAsyncTask whose callback reads the "info" field of the JSON
 * reply and passes the result to an adapter. The fields type and mCurrentPage choose what
 * getActivitys asks for, and mActivityList gathers the pages. Pull-down reloads everything from
 * page 0 and pull-up asks for the next page; a successful add-to-cart animates a ball and reports
 * the new count to the host activity.
 */
package com.raldeno.lxay.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.advadvertise.AdvertisUtil;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseFragment;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.base.util.WindowSizeUtil;
import com.raldeno.lxay.base.view.Anim;
import com.raldeno.lxay.base.view.BadgeView;
import com.raldeno.lxay.base.view.Login;
import com.raldeno.lxay.base.view.MyGridView;
import com.raldeno.lxay.base.view.MyPullToRefreshScrollView;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.adapter.ActivityHorAdapter;
import com.raldeno.lxay.common.adapter.GPublishAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.Homepageshow;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.share.ShareActivity;
import com.raldeno.lxay.showorder.ShowOrderActivity;
import com.raldeno.lxay.treasure.ActivityDetailActivity;
import com.raldeno.lxay.treasure.CategoryActivity;
import com.raldeno.lxay.update.UpdateApkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreasureFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; every findViewById in initView searches inside it, so
	 * initView must run after onCreateView.
	 */
	private View mContainer;
	private ViewGroup animMaskLayout;
	private Anim anim;
	private MainActivity mActivity;
	private onCartChangeListener mCartChangeListener;
	private MyPullToRefreshScrollView msvScrollView;
	private LinearLayout llTopview;
	private LinearLayout llFlowview;
	private RelativeLayout rlCarousel;
	private BadgeView cartBadge;
	private ViewPager vpHome;
	private LinearLayout llPoint;
	private AdvertisUtil adUtil;
	private String[] urls;
	private View tvHelp;
	private TextView tvClassification;
	private TextView tvShowOrder;
	private TextView tvShare;
	private TextView tvLookAll;
	private GridView gvNewPublish;
	private GPublishAdapter mPublishAdapter;
	private int mCurrentPage = 0;
	private ActivityHorAdapter mActivityAdapter;
	/**
	 * Loaded activities, page after page; replaced when page 0 arrives and appended to for later
	 * pages. A sort change in rdoGrpType sets it to null until the next reply.
	 */
	private List<Activitys> mActivityList;
	private RadioGroup rdoGrpType;
	private RadioButton rdoBtnSurplus;
	private RadioButton rdoBtnComposite;
	private RadioButton rdoBtnnewest;
	private RadioButton rdoBtnTotal;
	private MyGridView lvActivity;
	/**
	 * Sort key sent as "type" in getActivitys. Both radio groups map surplus to "2", composite to
	 * "1", newest to "3" and total to "4", so the default matches the surplus button.
	 */
	private String type = "2";
	/**
	 * Second copy of the sort buttons; each group's listener checks the matching button in the
	 * other group, so both always show the same choice.
	 */
	private RadioGroup rdoGrpType1;
	private RadioButton rdoBtnSurplus1;
	private RadioButton rdoBtnComposite1;
	private RadioButton rdoBtnnewest1;
	private RadioButton rdoBtnTotal1;
	private List<Homepageshow> mHomepageShowList;
	private List<Winner> mWinnerList;

	/**
	 * Receives LOGIN_SUCCESS from the Login dialog and ANIM_END from Anim. It also receives what
	 * 1, which showPublishActivitys and this handler post to drive a 50-step redraw loop for the
	 * winners grid.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ProjectConstant.LOGIN_SUCCESS:
				// login finished: bind the push alias to the user
				((DbdrApplication) getActivity().getApplication())
						.setAlias(SharedPreferencesUtil.get(mContext,
								"userId"));
				break;
			case Anim.ANIM_END:
				break;
			// While the adapter reports getIsNeedRefresh, the grid is redrawn and the message is
			// posted again every 50; the loop ends once neither flag is set. When isRefresh is
			// set, the winners are fetched again instead, and the new reply builds a new adapter
			// and restarts the loop.
			case 1:
				if (mPublishAdapter.isRefresh()) {
					getNewPublishActivitys();
					mPublishAdapter.setRefresh(false);
				} else {
					if (mPublishAdapter.getIsNeedRefresh()) {
						mPublishAdapter.notifyDataSetChanged();
						handler.sendEmptyMessageDelayed(1, 50);
					}
				}
				break;
			}
		};
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainer = inflater.inflate(R.layout.fragment_treasure, container,
				false);
		return mContainer;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach casts to MainActivity first, so a host of another type fails here with a plain
		// ClassCastException before the listener check.
		mActivity = ((MainActivity) activity);
		try {
			// The host must implement onCartChangeListener; otherwise the exception is rethrown
			// with a message naming the host.
			mCartChangeListener = (onCartChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onCartChangeListener");
		}
	}

	/**
	 * The carousel is fetched on every resume. The activity and winner lists are reloaded from
	 * page 0 unless isTreasureRefresh was cleared by opening a detail from lvActivity. In that
	 * case this resume keeps the loaded pages and sets the flag again, so later resumes reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// adUtil is null until the first carousel reply has arrived.
		if (adUtil != null) {
			adUtil.setAdvClear();
		}
		getPics();
		if (DbdrApplication.isTreasureRefresh) {
			mCurrentPage = 0;
			getNewPublishActivitys();
			getActivitys();
			lvActivity.setFocusable(false);
		} else {
			DbdrApplication.isTreasureRefresh = true;
		}
	}

	@Override
	protected void initView() {
		anim = new Anim(mContext, animMaskLayout, handler);
		msvScrollView = (MyPullToRefreshScrollView) mContainer
				.findViewById(R.id.msv_scrollview);
		// BOTH turns on pull-down and pull-up; the refresh listeners set it again on every pull.
		msvScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		llTopview = (LinearLayout) mContainer.findViewById(R.id.ll_topview);
		llFlowview = (LinearLayout) mContainer.findViewById(R.id.ll_flowview);
		msvScrollView.setTopView(llTopview);
		msvScrollView.setFlowView(llFlowview);
		rlCarousel = (RelativeLayout) mContainer.findViewById(R.id.rl_carousel);
		// Sizes the carousel to the full screen width at half that height, so 1080 px wide gives
		// 540 px tall.
		ViewGroup.LayoutParams params = rlCarousel.getLayoutParams();
		int width = WindowSizeUtil.getWidth(mContext);
		params.width = width;
		params.height = width / 2;
		rlCarousel.setLayoutParams(params);
		vpHome = (ViewPager) mContainer.findViewById(R.id.vp_home);
		llPoint = (LinearLayout) mContainer.findViewById(R.id.ll_point);
		tvClassification = (TextView) mContainer
				.findViewById(R.id.tv_classification);
		tvHelp = mContainer.findViewById(R.id.tv_help);
		tvShowOrder = (TextView) mContainer.findViewById(R.id.tv_show_order);
		tvShare = (TextView) mContainer.findViewById(R.id.tv_share);
		tvLookAll = (TextView) mContainer.findViewById(R.id.tv_look_all);
		gvNewPublish = (GridView) mContainer.findViewById(R.id.gv_new_publish);
		rdoGrpType = (RadioGroup) mContainer.findViewById(R.id.rdoGrp_type);
		rdoBtnComposite = (RadioButton) mContainer
				.findViewById(R.id.rdoBtn_composite);
		rdoBtnSurplus = (RadioButton) mContainer
				.findViewById(R.id.rdoBtn_surplus);
		rdoBtnnewest = (RadioButton) mContainer.findViewById(R.id.rdoBtn_newest);
		rdoBtnTotal = (RadioButton) mContainer.findViewById(R.id.rdoBtn_total);
		rdoGrpType1 = (RadioGroup) mContainer.findViewById(R.id.rdoGrp_type1);
		rdoBtnComposite1 = (RadioButton) mContainer
				.findViewById(R.id.rdoBtn_composite1);
		rdoBtnSurplus1 = (RadioButton) mContainer
				.findViewById(R.id.rdoBtn_surplus1);
		rdoBtnnewest1 = (RadioButton) mContainer
				.findViewById(R.id.rdoBtn_newest1);
		rdoBtnTotal1 = (RadioButton) mContainer.findViewById(R.id.rdoBtn_total1);
		lvActivity = (MyGridView) mContainer.findViewById(R.id.lv_activity);

		setAdapter();
	}

	/**
	 * The adapter starts with an empty list; later replies reach it through setList in
	 * showActivitys, not through this reference.
	 */
	private void setAdapter() {
		mActivityList = new ArrayList<Activitys>();
		mActivityAdapter = new ActivityHorAdapter(mContext, mActivityList);
		mActivityAdapter
				.setOnAddToCartListener(new ActivityHorAdapter.OnAddToCartListener() {

					@Override
					public void onAddToCart(int[] startLocation,
							Activitys activity) {
						// Adding to the cart needs a stored userId. Without one, a login dialog
						// opens with the handler, so a successful login arrives as LOGIN_SUCCESS.
						if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,
								"userId"))) {
							addToCart(activity, startLocation);
						} else {
							Login login = new Login(mContext, handler);
							login.showLoginDialog();
						}
					}
				});
		lvActivity.setAdapter(mActivityAdapter);
	}

	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
		// initData only starts the update service; the list loads start in onResume.
		getVersion();
	}

	@TargetApi(23)
	@Override
	protected void setListener() {
		tvClassification.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		tvShowOrder.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvLookAll.setOnClickListener(this);
		gvNewPublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click is ignored until winners have loaded; the Winner comes from the adapter
				// at the clicked position.
				if (mWinnerList != null && mWinnerList.size() > 0) {
					Winner winner = (Winner) parent.getAdapter().getItem(
							position);
					Intent intent = new Intent(mContext,
							ActivityDetailActivity.class);
					intent.putExtra("id", winner.getActivityid());
					startActivity(intent);
				}
			}
		});
		// Checking the mirror button in rdoGrpType1 fires that group's listener too, which sets
		// the same type and also asks for activities. Only this group sets mActivityList to null;
		// the adapter keeps showing the old items until a reply arrives.
		rdoGrpType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdoBtn_surplus:
					type = "2";
					rdoBtnSurplus1.setChecked(true);
					break;
				case R.id.rdoBtn_composite:
					type = "1";
					rdoBtnComposite1.setChecked(true);
					break;
				case R.id.rdoBtn_newest:
					type = "3";
					rdoBtnnewest1.setChecked(true);
					break;
				case R.id.rdoBtn_total:
					type = "4";
					rdoBtnTotal1.setChecked(true);
					break;
				}
				mCurrentPage = 0;
				mActivityList = null;
				getActivitys();
			}
		});
		rdoGrpType1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rdoBtn_surplus1:
					type = "2";
					rdoBtnSurplus.setChecked(true);
					break;
				case R.id.rdoBtn_composite1:
					type = "1";
					rdoBtnComposite.setChecked(true);
					break;
				case R.id.rdoBtn_newest1:
					type = "3";
					rdoBtnnewest.setChecked(true);
					break;
				case R.id.rdoBtn_total1:
					type = "4";
					rdoBtnTotal.setChecked(true);
					break;
				}
				mCurrentPage = 0;
				getActivitys();
			}
		});
		// Pull-down refetches the carousel, the winners and page 0 of the activities. The page is
		// reset just before getActivitys, which reads mCurrentPage when it builds the request.
		msvScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						msvScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						getPics();
						getNewPublishActivitys();
						mCurrentPage = 0;
						getActivitys();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						msvScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						// The page advances by one, and the response for any page above 0 is
						// appended to mActivityList. Until a first page has loaded (a sort change
						// clears the list), pulling up asks for page 0 again.
						if (mActivityList != null) {
							mCurrentPage++;
						}
						getActivitys();
					}
				});
		lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mActivityList != null && mActivityList.size() > 0) {
					// Clearing the flag makes the next onResume keep the loaded pages and scroll
					// state instead of reloading from page 0.
					DbdrApplication.isTreasureRefresh=false;
					Intent intent = new Intent(getActivity(),
							ActivityDetailActivity.class);
					intent.putExtra("id",
							((Activitys) parent.getAdapter().getItem(position))
									.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void setViewData() {
	}

	@Override
	public void onClick(View v) {
		// Help opens a web view on HELP_URL, share needs a stored userId like add-to-cart, and
		// look-all asks the host MainActivity to switch screens.
		switch (v.getId()) {
		case R.id.tv_help:
			Intent intent = new Intent(getContext(), WebViewActivity.class);
			intent.putExtra("title", getString(R.string.help));
			intent.putExtra("url", ProjectConstant.HELP_URL);
			startActivity(intent);
			break;
		case R.id.tv_share:
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,
					"userId"))) {
				startActivity(new Intent(getActivity(), ShareActivity.class));
			} else {
				Login login = new Login(mContext, handler);
				login.showLoginDialog();
			}
			break;
		case R.id.tv_classification:
			startActivity(new Intent(getActivity(), CategoryActivity.class));
			break;
		case R.id.tv_show_order:
			startActivity(new Intent(getActivity(), ShowOrderActivity.class));
			break;
		case R.id.tv_look_all:
			turnToPublish();
			break;
		}
	}

	private void turnToPublish() {
		mActivity.turnToSPublish();
	}

	/**
	 * requestParams comes from BaseFragment and is set to a fresh map before each request. The
	 * user id and token are sent as ucode and token, and may be whatever SharedPreferencesUtil
	 * returns when no one is logged in.
	 */
	private void getPics() {
		requestParams = new HashMap<String, String>();
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.HOMEPAGE_PICS.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mHomepageShowList = JsonUtility.fromJson(
									obj.get("info"),
									new TypeToken<List<Homepageshow>>() {
									});
							showPics();
						}
					}
				});
	}

	/**
	 * Nothing happens while the list is null, so a reply without "info" leaves the carousel as it
	 * was.
	 */
	private void showPics() {
		if (mHomepageShowList != null) {
			ArrayList<String> imageList = new ArrayList<String>();
			for (Homepageshow homepageshow : mHomepageShowList) {
				imageList.add(homepageshow.getImage());
			}
			// An empty list gets one placeholder entry, so the carousel still has a page; a click
			// on it then reaches the toast below.
			if (imageList.size() == 0) {
				imageList.add("http://");
			}
			// The carousel helper is built and started only once; later replies swap its images
			// through setList.
			if (adUtil == null) {
				adUtil = new AdvertisUtil(mContext, vpHome, llPoint, imageList,
						5000, new AdvertisUtil.AdvertisCallBack() {
							@Override
							public void AdvertisChage(int position) {

							}

							@Override
							public void AdvertisClick(int position, Bitmap bit) {
								// position indexes mHomepageShowList, so the placeholder page,
								// which has no entry, shows the "没有轮播图" (no carousel images) toast
								// instead.
								if (mHomepageShowList.size() == 0) {
									ToastUtil
											.showToast(mContext, "没有轮播图");
								} else {
									Homepageshow show = mHomepageShowList
											.get(position);
									// An entry with a URL opens the web view; any other entry
									// opens the activity detail by its activity id.
									if (!TextUtils.isEmpty(show.getUrl())) {
										Intent intent = new Intent(
												getActivity(),
												WebViewActivity.class);
										intent.putExtra("url", show.getUrl());
										startActivity(intent);
									} else {
										Intent intent = new Intent(
												getActivity(),
												ActivityDetailActivity.class);
										intent.putExtra("id",
												show.getActivityid());
										startActivity(intent);
									}
								}
							}
						});
				adUtil.start();
			} else {
				adUtil.setList(imageList);
			}
		}
	}

	/**
	 * Always asks for the first 10 items with flag "3"; the winners sit under info.listItems.
	 */
	private void getNewPublishActivitys() {
		requestParams = new HashMap<String, String>();
		requestParams.put("flag", "3");
		requestParams.put("currentPage", String.valueOf(0));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.ACTIVITY_PUBLISH_ACTIVITYS.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							JsonObject listObj = obj.get("info")
									.getAsJsonObject();
							if (listObj.get("listItems") != null) {
								mWinnerList = JsonUtility.fromJson(
										listObj.get("listItems"),
										new TypeToken<List<Winner>>() {
										});
							}

						}
						// Runs even when the reply lacks the list, in which case mWinnerList keeps
						// its earlier value and is shown again.
						showPublishActivitys();
					}
				});
	}

	/**
	 * Each call builds a new adapter, so isRefresh and getIsNeedRefresh start from whatever a new
	 * GPublishAdapter sets. The redraw loop in the handler starts again 50 after this call.
	 */
	private void showPublishActivitys() {
		if (mWinnerList != null && !mWinnerList.isEmpty()) {
			mPublishAdapter = new GPublishAdapter(mContext, mWinnerList);
			gvNewPublish.setAdapter(mPublishAdapter);
			mPublishAdapter.start();
			handler.sendEmptyMessageDelayed(1, 50);
		}
	}

	/**
	 * Sends the current type and mCurrentPage with a page size of 10, so page 2 asks for the items
	 * after the first 20.
	 */
	private void getActivitys() {
		requestParams = new HashMap<String, String>();
		requestParams.put("type", type);
		requestParams.put("currentPage", String.valueOf(mCurrentPage));
		requestParams.put("pageSize", String.valueOf(10));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.ACTIVITY_HOME.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					protected void callBackForGetDataFailed(String result) {
						// The pull-to-refresh indicator is stopped on all three outcomes, so a
						// failed request does not leave it spinning. A failed pull-up gives its
						// page back, so the next pull-up asks for it again.
						if (mCurrentPage > 0) {
							mCurrentPage--;
						}
						msvScrollView.onRefreshComplete();
					}

					@Override
					public void callBackForServerFailed(String result) {
						callBackForGetDataFailed(result);
					}

					@Override
					public void callBackForServerSuccess(String result) {
						msvScrollView.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							// Page 0 replaces the list and later pages are appended. With full
							// pages, loading pages 0, 1 and 2 leaves 30 items.
							if (mCurrentPage == 0) {
								mActivityList = JsonUtility.fromJson(
										obj.get("info"),
										new TypeToken<List<Activitys>>() {
										});
							} else {
								mActivityList.addAll(JsonUtility.fromJson(
										obj.get("info"),
										new TypeToken<List<Activitys>>() {
										}));
							}
						}
						// Called even without "info", which pushes the current list, possibly
						// null, to the adapter again.
						showActivitys();
					}
				});
	}

	private void showActivitys() {
		mActivityAdapter.setList(mActivityList);
	}

	/**
	 * Builds a JSON array holding one entry for the chosen activity and sends it with type "1".
	 * Any exception while building it, including a failed parseInt on a null or non-numeric
	 * status, shows a "加入购物车失败！" (add to cart failed) toast and sends nothing.
	 */
	private void addToCart(final Activitys activity, final int[] startLocation) {
		requestParams = new HashMap<String, String>();
		JSONArray dataArray = new JSONArray();
		try {
			JSONObject dataInfo = new JSONObject();
			dataInfo.put("userId",
					SharedPreferencesUtil.get(mContext, "userId"));
			dataInfo.put("activityId", activity.getId());
			// The quantity starts at 2, becomes 10 when isTenStatus is 1, and becomes 100 when
			// isHStatus is 1. The second check runs last, so 100 wins when both are 1.
			int num = 2;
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
		requestParams.put("dataInfo", dataArray.toString());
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
							// "info" holds the new total cart count as an integer; startLocation,
							// taken from the tapped item, is passed on for the animation.
							int cartNum = obj.get("info").getAsInt();
							showCartNum(cartNum, startLocation);
						}
					}
				});
	}

	/**
	 * The ball flies from the tapped item to a point three fifths across the screen and 60 px
	 * above its bottom. On a 1080×1920 screen, integer division gives 1080/5*3 = 648, so the
	 * target is (648, 1860).
	 */
	private void showCartNum(int cartNum, int[] startLocation) {
		ImageView ball = new ImageView(mContext);
		ball.setImageResource(R.mipmap.fly);
		int endLocation[] = { WindowSizeUtil.getWidth(mContext) / 5 * 3,
				WindowSizeUtil.getHeight(mContext) - 60 };
		anim.setAnim(ball, startLocation, endLocation);
		// The count is stored in the CartSize singleton before the host is notified, so both hold
		// the same value.
		CartSize.getInstance().setCartSize(cartNum);
		if (mCartChangeListener != null) {
			mCartChangeListener.showCartNum(cartNum);
		}
	}

	/**
	 * Implemented by the host activity, as onAttach requires, to show the cart count outside this
	 * fragment.
	 */
	public interface onCartChangeListener {
		void showCartNum(int cartNum);
	}

	private void getVersion() {
		// Clears isUserCheck before starting UpdateApkService; this runs once per initData call.
		DbdrApplication.isUserCheck = false;
		Intent service = new Intent(mContext, UpdateApkService.class);
		mContext.startService(service);
	}

}
