/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list and keeps the cart on the
 * server in step with it. Each load in getCart replaces mActivityList and listObj, then showCart
 * builds a new CartAdapter and picks the bottom bar. The host MainActivity switches edit mode: the
 * submit bar shows the count and total, while the delete bar works on the adapter's checked map.
 * Quantity changes go through editCart, deletions through delCarts and delServerCart, and checkout
 * goes to ApplyActivity. Cart-count changes go to the host through OnEditCartFinishListener and
 * the shared CartSize singleton.
 */
package com.raldeno.lxay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.raldeno.lxay.base.ui.BaseFragment;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.base.view.Login;
import com.raldeno.lxay.cart.ApplyActivity;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.adapter.CartAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.treasure.ActivityDetailActivity;
import com.raldeno.lxay.view.BaseDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private View mContainer;
	private PullToRefreshListView lvCart;
	private RelativeLayout rlSubmitBottom, rlDelBottom;
	private ImageView ivSelectAll;
	private TextView tvCartNum, tvCartPrice, tvDelAll, tvSelectNum,
			tvCartSubmit;
	private CartAdapter mAdapter;
	/**
	 * The "info" object from the last successful cart load; showCart reads its "totalCount" to
	 * update the host's badge.
	 */
	private JsonObject listObj;

	/**
	 * Cart rows from the last load that carried "listItems"; it stays null until then and keeps
	 * its old value when a response lacks that key.
	 */
	private List<Activitys> mActivityList;
	/**
	 * The host activity itself, cast in onAttach, so it gets count changes and the end of a
	 * delete.
	 */
	private OnEditCartFinishListener mListener;
	private MainActivity mActivity;
	/**
	 * Tracks the select-all icon state; onClick flips it, and the adapter's select callback and a
	 * successful delete set it again.
	 */
	private boolean isSelectAll = false;
	private RelativeLayout rlBottom;

	/**
	 * Snapshot of the adapter's checked rows; its keys are sent as activity ids when deleting.
	 */
	private HashMap<String, Activitys> selectMap;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainer = inflater
				.inflate(R.layout.fragment_shopping_cart, container, false);
		return mContainer;
	}

	/**
	 * Needs a host that implements OnEditCartFinishListener and is a MainActivity; otherwise a
	 * ClassCastException is thrown while attaching.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 监听请求订单列表成功后购物车的数量
		try {
			mListener = (OnEditCartFinishListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onCartChangeListener");
		}
		mActivity = (MainActivity) activity;
		// Called when the host toggles edit mode. Entering edit disables pull-to-refresh and shows
		// the delete bar with the checked count. Leaving edit restores pulling and the submit bar.
		// Both bars are hidden when the cart is empty, and nothing happens before the first
		// adapter exists.
		mActivity
				.setOtherTextViewChangedListener(new MainActivity.OnOtherTextViewChangedListener() {
					@Override
					public void onChanged(boolean isEdit) {
						if (mAdapter != null) {
							if (isEdit) {
								lvCart.setMode(PullToRefreshBase.Mode.DISABLED);
								if (mActivityList.size() > 0) {
									rlDelBottom.setVisibility(View.VISIBLE);
									rlSubmitBottom.setVisibility(View.GONE);

									selectMap = mAdapter.getChecked();
									tvSelectNum
											.setText(getString(
													R.string.select_num,
													selectMap.size()));
								} else {
									rlSubmitBottom.setVisibility(View.GONE);
									rlDelBottom.setVisibility(View.GONE);
								}
							} else {
								// The submit bar is made visible first and then hidden again below
								// when the list is empty, so an empty cart ends with no bar.
								lvCart.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

								rlDelBottom.setVisibility(View.GONE);
								rlSubmitBottom.setVisibility(View.VISIBLE);
								if (mActivityList.size() > 0) {
									rlSubmitBottom
											.setVisibility(View.VISIBLE);
									rlDelBottom.setVisibility(View.GONE);
									tvCartNum.setText(getString(
											R.string.cart_num,
											mAdapter.getCount()));
									tvCartPrice.setText(getString(
											R.string.cart_price,
											String.valueOf(mAdapter.getTotal())));
								} else {
									rlSubmitBottom.setVisibility(View.GONE);
									rlDelBottom.setVisibility(View.GONE);
								}
							}
							// The adapter is told last, after the bars already match the new mode.
							mAdapter.setIsEdit(isEdit);
						}

					}
				});
	}

	/**
	 * The select-all state is reset here because each reload builds a new adapter, whose checks
	 * would not match an old select-all flag.
	 */
	@Override
	public void onResume() {
		if (ivSelectAll != null) {
			ivSelectAll.setImageResource(R.mipmap.icon_choice);
		}
		isSelectAll = false;
		super.onResume();
		// The host's edit button is put back to "编辑" and its edit flag is cleared, and
		// pull-to-refresh is enabled again, keeping them in step with the non-edit state rebuilt
		// here.
		TextView otherTextView = ((MainActivity) getActivity()).otherTextView;
		if (otherTextView != null) {
			otherTextView.setText("编辑");
		}
		((MainActivity) getActivity()).isEdit = false;
		lvCart.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Reloads the cart on every resume, but only when a userId is stored.
		init();
	}

	@Override
	protected void initView() {
		lvCart = (PullToRefreshListView) mContainer.findViewById(R.id.lv_cart);
		lvCart.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		rlBottom = (RelativeLayout) mContainer.findViewById(R.id.rl_bottom);
		rlSubmitBottom = (RelativeLayout) mContainer
				.findViewById(R.id.rl_submit_bottom);
		tvCartNum = (TextView) mContainer.findViewById(R.id.tv_cart_num);
		tvCartPrice = (TextView) mContainer.findViewById(R.id.tv_cart_price);
		tvCartSubmit = (TextView) mContainer.findViewById(R.id.tv_cart_submit);
		rlDelBottom = (RelativeLayout) mContainer
				.findViewById(R.id.rl_del_bottom);

		ivSelectAll = (ImageView) mContainer.findViewById(R.id.iv_select_all);
		tvSelectNum = (TextView) mContainer.findViewById(R.id.tv_select_num);
		tvDelAll = (TextView) mContainer.findViewById(R.id.tv_del_all);
	}

	@Override
	protected void initInstance() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		// Opens the detail screen for the tapped row, passing its id; taps are ignored while the
		// cart list is null or empty.
		lvCart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mActivityList != null && mActivityList.size() > 0) {
					Activitys activitys = (Activitys) parent.getAdapter()
							.getItem(position);
					Intent intent = new Intent(getActivity(),
							ActivityDetailActivity.class);
					intent.putExtra("id", activitys.getId());
					startActivity(intent);
				}
			}
		});
		lvCart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets the mode and reloads. The pull-up callback is left empty
				// because only PULL_FROM_START is ever set.
				lvCart.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				getCart();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		ivSelectAll.setOnClickListener(this);
		tvCartSubmit.setOnClickListener(this);
		tvDelAll.setOnClickListener(this);
	}

	@Override
	protected void setViewData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 结算提交
		case R.id.tv_cart_submit:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,
					"userId"))) {
				Login login = new Login(mContext, handler);
				login.showLoginDialog();
			} else {
				orderSubmit();
			}
			break;
		// 全选
		case R.id.iv_select_all:
			// Flips select-all, applies it to every row through the adapter, then recounts the
			// checked rows from the adapter instead of tracking them here.
			isSelectAll = !isSelectAll;
			if (isSelectAll) {
				ivSelectAll.setImageResource(R.mipmap.icon_choice_pre);
			} else {
				ivSelectAll.setImageResource(R.mipmap.icon_choice);
			}
			mAdapter.setCheckAll(isSelectAll);
			selectMap = mAdapter.getChecked();
			tvSelectNum.setText(getString(R.string.select_num,
					selectMap.size()));
			break;
		// 删除选中的商品
		case R.id.tv_del_all:
			if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,
					"userId"))) {
				selectMap = mAdapter.getChecked();
				if (selectMap == null || selectMap.isEmpty()) {
					ToastUtil.showToast(mContext, "您未选择任何商品，请选择后操作！");
				} else {
					showDelDialog();
				}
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
	 * Confirmation dialog for deleting; only the OK button calls delCarts, after the dialog is
	 * closed.
	 */
	private void showDelDialog() {
		View merge_view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_dialog_shopping_del, null);
		final BaseDialog alertDialog = new BaseDialog(mContext, merge_view,
				R.style.dialog_style);
		alertDialog.show();
		Button rechCancleBtn = (Button) merge_view.findViewById(R.id.au_cancle);
		Button rechOkBtn = (Button) merge_view.findViewById(R.id.au_login);

		rechCancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		rechOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				delCarts();
			}
		});
	}

	private void init() {
		if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext,
				"userId"))) {
			getCart();
		}
	}

	/**
	 * 获取购物车
	 */
	private void getCart() {
		// userId is sent both as userId and as ucode, along with the stored token.
		requestParams = new HashMap<String, String>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_GET
				.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {

					@Override
					public void callBackForServerFailed(String result) {
						super.callBackForServerFailed(result);
						// The refresh spinner is stopped in the failure and success callbacks
						// alike, so a failed load does not leave the list stuck refreshing.
						lvCart.onRefreshComplete();
					}

					@Override
					protected void callBackForGetDataFailed(String result) {
						super.callBackForGetDataFailed(result);
						lvCart.onRefreshComplete();
					}

					@Override
					public void callBackForServerSuccess(String result) {
						lvCart.onRefreshComplete();
						JsonObject obj = JsonUtility.parse(result);
						// If "info" or "listItems" is missing, the earlier list stays and showCart
						// still redraws it.
						if (obj.get("info") != null) {
							listObj = obj.get("info").getAsJsonObject();
							if (listObj.get("listItems") != null) {
								mActivityList = JsonUtility.fromJson(
										listObj.get("listItems"),
										new TypeToken<List<Activitys>>() {
										});
							}
						}
						showCart();
					}
				});
	}

	/**
	 * Updates the host badge from "totalCount", then builds a fresh adapter over mActivityList. It
	 * shows the submit bar with the row count and total only when rows exist; otherwise both bars
	 * are hidden.
	 */
	private void showCart() {
		if (null != mListener && null != listObj) {
			// 传给主界面购物车中的商品数量
			mListener.onCartNumChange(Integer.parseInt(listObj.get("totalCount")
					.getAsString()));
		}
		
		if (null != mActivityList) {
			mAdapter = new CartAdapter(mContext, mActivityList);
			mAdapter.setOnCartChangeListener(new CartAdapter.onCartChangeListener() {
				@Override
				public void onCartSelect(boolean selectAll) {
					selectMap = mAdapter.getChecked();
					tvSelectNum.setText(getString(R.string.select_num,
							selectMap.size()));
					if (selectAll) {
						ivSelectAll
								.setImageResource(R.mipmap.icon_choice_pre);
						isSelectAll = true;
					} else {
						isSelectAll = false;
						ivSelectAll.setImageResource(R.mipmap.icon_choice);
					}
				}

				@Override
				public void onCartAdd(Activitys activitys) {
					// The step is 2 by default, 10 when isTenStatus is 1, and 100 when isHStatus
					// is 1; the last check wins. For example, payNum "20" with isTenStatus 1 and
					// isHStatus 0 becomes "30". The new value is written into the row before the
					// server call.
					int payNum = Integer.parseInt(activitys.getPayNum()) + 2;
					if(Integer.parseInt(activitys.getIsTenStatus())==1){
						payNum = Integer.parseInt(activitys.getPayNum()) + 10;
					}
					if(Integer.parseInt(activitys.getIsHStatus())==1){
						payNum = Integer.parseInt(activitys.getPayNum()) + 100;
					}
					activitys.setPayNum(String.valueOf(payNum));
					editCart(activitys);
				}

				@Override
				public void onCartDel(Activitys activitys) {
					// Same rule as onCartAdd in reverse: "30" with isHStatus 1 becomes "-70".
					// There is no lower bound here, so any limit must come from the adapter or the
					// server.
					int payNum = Integer.parseInt(activitys.getPayNum()) - 2;
					if(Integer.parseInt(activitys.getIsTenStatus())==1){
						payNum = Integer.parseInt(activitys.getPayNum()) - 10;
					}
					if(Integer.parseInt(activitys.getIsHStatus())==1){
						payNum = Integer.parseInt(activitys.getPayNum()) - 100;
					}
					activitys.setPayNum(String.valueOf(payNum));
					editCart(activitys);
				}
				
				@Override
				public void onCartEdit(Activitys activitys) {
					editCart(activitys);
				}

			});
			lvCart.setAdapter(mAdapter);
			if (mActivityList.size() > 0) {
				rlSubmitBottom.setVisibility(View.VISIBLE);
				rlDelBottom.setVisibility(View.GONE);
				tvCartNum.setText(getString(R.string.cart_num,
						mAdapter.getCount()));
				tvCartPrice.setText(getString(R.string.cart_price,
						String.valueOf(mAdapter.getTotal())));
			} else {
				rlSubmitBottom.setVisibility(View.GONE);
				rlDelBottom.setVisibility(View.GONE);
			}
		} else {
			rlSubmitBottom.setVisibility(View.GONE);
			rlDelBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 结算
	 */
	private void orderSubmit() {
		// Builds one JSON entry per cart row with user, quantity, activity and goods ids, skipping
		// rows whose status is 2. A status that is not a number stops the whole submit with a
		// toast.
		JSONArray carArray = new JSONArray();
		for (Activitys entry : mActivityList) {
			try {
				if (Integer.parseInt(entry.getStatus()) != 2) {
					JSONObject carObj = new JSONObject();
					carObj.put("userId", SharedPreferencesUtil.get(mContext,
							"userId"));
					carObj.put("buySize", entry.getPayNum());
					carObj.put("activityId", entry.getId());
					carObj.put("goodsId", entry.getGoodsid());
					carArray.put(carObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(mContext, "提交订单失败！");
				return;
			}
		}
		afterSubmit(carArray.toString());
	}

	private void afterSubmit(String shopcarInfo) {
		// The ApplyActivity total comes from the adapter, so it covers whatever the adapter
		// counts, which may include status-2 rows left out of shopcarInfo.
		Intent intent = new Intent(getActivity(), ApplyActivity.class);
		intent.putExtra("shopcarInfo", shopcarInfo);
		intent.putExtra("money", mAdapter.getTotal());
		startActivity(intent);
	}

	/**
	 * 删除选中的商品
	 */
	private void delCarts() {
		requestParams = new HashMap<String, String>();
		JSONArray dataArray = new JSONArray();
		try {
			for(Iterator<String> it = selectMap.keySet().iterator(); it.hasNext();){
		         String key = it.next();
		         JSONObject obj = new JSONObject();
				obj.put("activityId", key);
				dataArray.put(obj);
		     }
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "失败！");
		}
		
		// The number of checked rows is passed on so the badge can be lowered without waiting for
		// a count from the server.
		delServerCart(dataArray.toString(), selectMap.size());
	}

	/**
	 * 删除服务器中的数据
	 */
	private void delServerCart(String dataInfo, final int delNum) {
		// type "some" goes with a dataInfo list of activity ids. A new task instance is made here
		// instead of the shared raldenoAsyncTask.
		requestParams.put("dataInfo", dataInfo);
		requestParams.put("type", "some");
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token",
				SharedPreferencesUtil.get(mContext, "token"));
		RaldenoAsyncTask raldenoAsyncTask = new RaldenoAsyncTask(mContext, false);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_DEL
				.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						ivSelectAll.setImageResource(R.mipmap.icon_choice);
						isSelectAll = false;
						lvCart.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						getCart();
						if (mListener != null) {
							mListener.onEditCartFinish();
							mListener.onCartNumChange(CartSize.getInstance()
									.getCartSize()
									- delNum);
						}
					}
				});
	}
	
	/**
	 * Sends one row's new quantity with activityNum and leftNum as a type "2" request to the add
	 * endpoint.
	 */
	private void editCart(Activitys activitys){
		requestParams = new HashMap<String, String>();
		JSONArray dataArray = new JSONArray();
		try {
			JSONObject dataInfo = new JSONObject();
			dataInfo.put("userId", SharedPreferencesUtil.get(mContext,"userId"));
			dataInfo.put("activityId", activitys.getId());
			dataInfo.put("num", activitys.getPayNum());
			dataInfo.put("activityNum", activitys.getActivitynum());
			dataInfo.put("leftNum", activitys.getLeftnum());
			dataArray.put(dataInfo);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(mContext, "加入购物车失败！");
			return;
		}
		
		requestParams.put("dataInfo", dataArray.toString());
		requestParams.put("type", "2");
		requestParams.put("ucode",SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		RaldenoAsyncTask raldenoAsyncTask = new RaldenoAsyncTask(mContext, false);
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_ADD.getMethod(),
				requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							// The server replies with the new total in "info". It is stored in
							// CartSize and passed to the host, and the price is redrawn from the
							// adapter, whose row already holds the new payNum.
							int totalCount = obj.get("info").getAsInt();
							CartSize.getInstance().setCartSize(totalCount);
							tvCartPrice.setText(getString(R.string.cart_price,
									String.valueOf(mAdapter.getTotal())));
							if (mListener != null) {
								mListener.onCartNumChange(totalCount);
							}
						}
						// A shared application flag asks for one full reload; it is cleared before
						// getCart so only one reload happens.
						if (DbdrApplication.isCartNeedRefresh) {
							DbdrApplication.isCartNeedRefresh = false;
							getCart();
						}
					}
				});
	}

	/**
	 * Implemented by the host: onCartNumChange receives badge counts, and onEditCartFinish is
	 * called after a successful delete.
	 */
	public interface OnEditCartFinishListener {
		void onCartNumChange(int num);

		void onEditCartFinish();
	}

	/**
	 * Passed to each Login dialog opened from onClick, so a login that succeeds there comes back
	 * on this fragment's handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message LOGIN_SUCCESS comes from the login dialog. The stored userId is then registered as
			// the alias.
			if (msg.what == ProjectConstant.LOGIN_SUCCESS) {
				((DbdrApplication) getActivity().getApplication())
						.setAlias(SharedPreferencesUtil.get(mContext,
								"userId"));
			}
		}
	};
}
