/*
 * Adapts a list of WinnerShow posts to list rows, each showing the poster's avatar, name, a
 * formatted time, a title and body text, an activity label and the first attached picture with a
 * picture counter. getCount and getView both check for a null or empty list and fall back to a
 * single empty row built by the inherited getEmptyView. Each bind attaches fresh click listeners
 * that capture that row's bean: the picture opens a gallery of all the post's image URLs, the user
 * block and body text open the post detail, and the activity label opens the activity detail. The
 * headerClick flag decides whether the avatar opens the poster's profile.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.base.view.touchgallery.PicDetialActivity;
import com.raldeno.lxay.common.bean.SysImg;
import com.raldeno.lxay.common.bean.WinnerShow;
import com.raldeno.lxay.my.OtherUserActivity;
import com.raldeno.lxay.showorder.ShowOrderDetilActivity;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒晒Adapter
 * 
 */
public class WinnerOrderAdapter extends RaldenoAdapter {
	private LayoutInflater inflater;
	/**
	 * Backing data, kept by reference, so callers that change it must notify the adapter
	 * themselves; may be null, which counts as empty.
	 */
	private List<WinnerShow> list;
	private ImageUtility imageUtility;
	/**
	 * Read on every getView call, so changing it affects rows bound afterwards, not rows already
	 * on screen.
	 */
	private boolean headerClick = true;

	public WinnerOrderAdapter(Context mContext, List<WinnerShow> list) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}

	public boolean isHeaderClick() {
		return headerClick;
	}

	public void setHeaderClick(boolean headerClick) {
		this.headerClick = headerClick;
	}

	@Override
	public boolean isEmpty() {
		// True for a null list and for a list of size zero; getView uses this to decide between
		// the empty row and a real row.
		return list == null || (list != null && list.size() <= 0);
	}


	@Override
	public int getCount() {
		// 列表为空时仍返回一项，用于显示空视图
		return list != null && list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list itself is null; an in-range position is otherwise
		// required, as List.get throws past the end.
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (isEmpty()) {
			// Returned before any bean lookup, so list.get is never called on an empty or null
			// list.
			return getEmptyView(parent);
		}
		final ViewHolder vh;
		final WinnerShow bean = list.get(position);
		// The holder is stored under the R.id.VIEWTYPE_EMPTY tag key; a recycled view without that
		// tag, such as the empty row, is not reused and a fresh row layout is inflated instead.
		if (v == null || v.getTag(R.id.VIEWTYPE_EMPTY) == null) {
			v = inflater.inflate(R.layout.item_userorder_list, null);
			vh = new ViewHolder();
			vh.ivHeadImage = (ImageView) v.findViewById(R.id.iv_headimage);
			vh.rlUserInfo = (RelativeLayout) v.findViewById(R.id.rl_user_info);
			vh.tvName = (TextView) v.findViewById(R.id.tv_name);
			vh.tvTime = (TextView) v.findViewById(R.id.tv_time);
			vh.tvDesc = (TextView) v.findViewById(R.id.tv_desc);
			vh.flOrderImage = (FrameLayout) v.findViewById(R.id.fl_order_image);
			vh.ivOrderImage = (ImageView) v.findViewById(R.id.iv_order_image);
			vh.tvOrderImageNum = (TextView) v
					.findViewById(R.id.tv_order_image_num);
			vh.tvDescDetail = (TextView) v.findViewById(R.id.tv_desc_detail);
			vh.tvActivityName = (TextView) v.findViewById(R.id.tv_activity_name);
			
			v.setTag(R.id.VIEWTYPE_EMPTY, vh);
		} else {
			vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
		}
		imageUtility.showImage(bean.getAvatar(), vh.ivHeadImage, "circle");
		vh.tvName.setText(bean.getNickName());
		// The bean's time must be a numeric string, as Long.parseLong throws NumberFormatException
		// otherwise, and a null time fails the same way.
		vh.tvTime.setText(TimeTool.refFormatNowDate(Long.parseLong(bean
				.getTime())));
		vh.tvDesc.setText(bean.getTitle());
		vh.tvDescDetail.setText(bean.getContent());
		vh.tvActivityName.setText(mContext.getString(R.string.active_periods_name,bean.getActivityNum(),bean.getGoodsName()));
		// getImgs must return a non-null list; with zero images the picture frame is hidden
		// instead of showing a stale image from a recycled row.
		if (bean.getImgs().size() > 0) {
			final List<SysImg> sysImgs = bean.getImgs();
			int picSize = sysImgs.size();
			final String[] urls = new String[picSize];
			final ArrayList<String> picArrayList = new ArrayList<>();
			for (int i = 0; i < picSize; i++) {
				SysImg img = sysImgs.get(i);
				urls[i] = img.getImgUrl();
				picArrayList.add(img.getImgUrl());
			}
			vh.flOrderImage.setVisibility(View.VISIBLE);
			// Options are rebuilt on every bind and cache the decoded image in memory and on disk
			// using RGB_565, which stores two bytes per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance()
					.displayImage(urls[0], vh.ivOrderImage, options);
			vh.ivOrderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Always shows the first picture as number one, so a post with three images reads as 1
			// and 3 in the order_image_num string.
			vh.tvOrderImageNum.setText(mContext.getString(
					R.string.order_image_num, 1, bean.getImgs().size()));
			vh.ivOrderImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PicDetialActivity.class);
					// The gallery receives every image URL of the post in list order, not only the
					// one shown in the row.
					intent.putStringArrayListExtra("picpath", picArrayList);
					mContext.startActivity(intent);
				}
			});
		} else {
			vh.flOrderImage.setVisibility(View.GONE);
		}

		// Listeners are reassigned on every bind so that a recycled row acts on its current bean
		// rather than on the bean it showed before.
		if(headerClick){
			vh.ivHeadImage.setClickable(true);
			vh.ivHeadImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, OtherUserActivity.class);
					intent.putExtra("id", bean.getUserid());
					intent.putExtra("avatar", bean.getAvatar());
					intent.putExtra("nickname", bean.getNickName());
					mContext.startActivity(intent);
				}
			});
		}else{
			vh.ivHeadImage.setClickable(false);
		}
		

		vh.rlUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShowOrderDetilActivity.class);
				// Passes the whole bean as an extra, so WinnerShow must be Serializable or
				// Parcelable for putExtra to accept it.
				intent.putExtra("winnerShow", bean);
				mContext.startActivity(intent);
			}
		});
		vh.tvDescDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShowOrderDetilActivity.class);
				intent.putExtra("winnerShow", bean);
				mContext.startActivity(intent);
			}
		});

		vh.tvActivityName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActivityDetailActivity.class);
				intent.putExtra("id", bean.getActivityid());
				mContext.startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Caches the child views of one row so findViewById runs once per inflated layout rather than
	 * on every bind.
	 */
	class ViewHolder {
		ImageView ivHeadImage;
		RelativeLayout rlUserInfo;
		TextView tvName;
		TextView tvTime;
		TextView tvDesc;
		FrameLayout flOrderImage;
		ImageView ivOrderImage;
		TextView tvOrderImageNum;
		TextView tvDescDetail;
		TextView tvActivityName;
	}
}
