/*
 * Feeds a grid of picture tiles from a caller-owned bitmap list whose last element, while
 * isCanSelMore is true, is an add-icon bitmap that this adapter inserts itself. Tapping that add
 * tile strips it from the list and signals the EmptyImageListener. Tapping any other tile opens a
 * confirm dialog that deletes the bitmap and reports its position through PicChangeListen. The
 * constructor, the click handlers and add all change the passed list in place, so the caller sees
 * every insertion and removal.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.view.BaseDialog;

import java.util.List;

/**
 * 图片列表适配器
 *
 */
public class ImageAdapter extends RaldenoAdapter {

	/**
	 * The same list object the caller passed in, shared rather than copied, so every change made
	 * here shows up in the caller's list.
	 */
	private List<Bitmap> list;
	/**
	 * True while the last element is treated as the add tile. Only the constructor sets it false,
	 * when it sees nine or more bitmaps, and a confirmed delete sets it back to true.
	 */
	private boolean isCanSelMore = true;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;
	private PicChangeListen listen;

	public interface PicChangeListen {
		void movePic(int position);
	}

	public ImageAdapter(Context mContext, List<Bitmap> list) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		// Fewer than nine bitmaps leaves room, so the add icon is appended as the last element:
		// with 4 photos the list grows to 5 and position 4 becomes the add tile.
		if (list.size() < 9) {
			isCanSelMore = true;
			list.add(BitmapFactory.decodeResource(mContext.getResources(),
					R.mipmap.icon_add));
		} else {
			isCanSelMore = false;
		}
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}

	public void setListen(PicChangeListen listen) {
		this.listen = listen;
	}

	private EmptyImageListener mListener;

	public void addEmptyImageListener(EmptyImageListener emptyImageListener) {
		mListener = emptyImageListener;
	}

	public interface EmptyImageListener {
		public void onEmptyImageClick();
	}

	@Override
	public boolean isEmpty() {
		return list == null || (list != null && list.size() <= 0);
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		if (isEmpty()) {
			v = getEmptyView(parent);
		} else {
			v = convertView;
			ViewHolder vh = null;
			// A recycled view without the holder tag, such as the view from getEmptyView, is
			// inflated afresh instead of reused.
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_image_list, null);
				vh = new ViewHolder();
				vh.ivImage = (ImageView) v.findViewById(R.id.iv_image);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			vh.ivImage.setBackgroundDrawable(new BitmapDrawable(list
					.get(position)));
			vh.ivImage.setPadding(2, 2, 2, 2);
			// Only the last position gets the add handler, and only while the add tile exists:
			// with 4 photos plus the tile, position 4 lands here and positions 0 to 3 take the
			// delete branch below.
			if (isCanSelMore && position == list.size() - 1) {
				vh.ivImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.isClickable()) {
							// Removes the add tile itself without redrawing, so the grid only
							// changes on a later notifyDataSetChanged, for example from add.
							list.remove(list.size() - 1);
							if (mListener != null)
								mListener.onEmptyImageClick();
						}
					}
				});
			}
			// Every tile but the add tile opens the delete dialog. Confirming removes that bitmap,
			// brings back the add tile if the grid was full, redraws, and only then passes the
			// old position to listen.
			if (position < list.size() - 1 || !isCanSelMore) {
				vh.ivImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View dialogView = LayoutInflater.from(mContext)
								.inflate(R.layout.activity_dialog_pic_del, null);
						final BaseDialog alertDialog = new BaseDialog(mContext,
								dialogView, R.style.dialog_style);
						alertDialog.show();
						// 实例化dialog中的控件
						Button cancelBtn = (Button) dialogView
								.findViewById(R.id.au_cancle);
						Button okBtn = (Button) dialogView
								.findViewById(R.id.au_login);
						cancelBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
							}
						});
						okBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
								list.remove(position);
								if (!isCanSelMore) {
									isCanSelMore = true;
									list.add(BitmapFactory.decodeResource(mContext.getResources(),
											R.mipmap.icon_add));
								}
								notifyDataSetChanged();
								if (listen != null)
									listen.movePic(position);
							}
						});

					}
				});
			}
		}
		return v;
	}

	/**
	 * Appends the bitmap as the new last element and redraws; while isCanSelMore is true, whatever
	 * element is last is bound as the add tile.
	 */
	public void add(Bitmap bitmap) {
		list.add(bitmap);
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivImage;
	}
}
