/*
 * Lists Activitys records for a win history page. Each row shows a badge icon, product image,
 * period and goods name, person count, lucky number, total count and announcement time. The
 * isOther flag, fixed at construction, decides whether the win block is made visible. setList
 * replaces the data and triggers a rebind, empty or null data uses the inherited empty view, and
 * rows reuse a ViewHolder cached as a view tag.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.bean.Activitys;

import java.util.List;

/**
 *中奖记录适配器
 *
 */
public class OtherUserWinActivityAdapter extends RaldenoAdapter{

	private List<Activitys> list;
	
	private LayoutInflater inflater;
	
	private ImageUtility imageUtility;
	
	/**
	 * Set only through the constructor; when false, getView makes the row's llWin block visible.
	 */
	private boolean isOther = false;  //是否是查看别人的页面
	
	private String userId;
	
	public OtherUserWinActivityAdapter(Context mContext,List<Activitys> list,boolean isOther,String userId) 
	{
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		this.isOther = isOther;
		this.userId = userId;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}
	
	/**
	 * Swaps the backing list and calls notifyDataSetChanged so every visible row is rebound from
	 * the new data.
	 */
	public void setList(List<Activitys> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEmpty() 
	{
		return list == null || (list != null && list.size() <= 0); 
	}


	@Override
	public int getCount() 
	{
		return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}


	@Override
	public Object getItem(int position) 
	{
		return list != null ? list.get(position) : null;
	}


	@Override
	public long getItemId(int position) 
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = null;
		if(isEmpty()){
			
			v = getEmptyView(parent);
			
		} else{
			
			final Activitys activity = list.get(position);
			
			ViewHolder vh = null;
			v=convertView;
			// A recycled view lacking a holder under this tag key is dropped and a new row
			// inflated, so only rows built here get bound.
			if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY))
			{
				v = inflater.inflate(R.layout.item_other_win_list, null);
				vh = new ViewHolder();
				vh.ivTenStatus = (ImageView) v.findViewById(R.id.iv_ten_status);
				vh.ivActicity = (ImageView) v.findViewById(R.id.iv_acticity);
				vh.tvName = (TextView) v.findViewById(R.id.tv_name);
				vh.tvTotal = (TextView) v.findViewById(R.id.tv_total);
				vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
				vh.llWin = (LinearLayout) v.findViewById(R.id.ll_win);
				vh.tvWinLucknum = (TextView) v.findViewById(R.id.tv_win_lucknum);
				vh.tvWinDate = (TextView) v.findViewById(R.id.tv_win_date);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			
			// Both flags "0" hide the badge but keep its space (INVISIBLE). Otherwise "1" in
			// getIsTenStatus picks icon_tenyuan and "1" in getIsHStatus picks icon_baiyuan; the
			// second is applied later, so it wins when both are "1". Both getters must return
			// non-null, since equals is called on them.
			if(activity.getIsTenStatus().equals("0")&&activity.getIsHStatus().equals("0")){
				vh.ivTenStatus.setVisibility(View.INVISIBLE);
			}else{
				if(activity.getIsTenStatus().equals("1")){
					vh.ivTenStatus.setImageResource(R.mipmap.icon_tenyuan);
				}
				if(activity.getIsHStatus().equals("1")){
					vh.ivTenStatus.setImageResource(R.mipmap.icon_baiyuan);
				}
				vh.ivTenStatus.setVisibility(View.VISIBLE);
			}
			

			imageUtility.showImage(activity.getImage(),vh.ivActicity);
			// The name is built inline: period 12 with goods "Phone" gives "(第12期)Phone".
			vh.tvName.setText("(第"+activity.getActivitynum()+"期)"+activity.getGoodsName());
			vh.tvTotal.setText(mContext.getString(R.string.total_num, activity.getPersonnum()));
			vh.tvWinLucknum.setText(activity.getLuckyNum());
			vh.tvJoinNum.setText(activity.getTotalNum());
			// The time string is parsed as a long. An empty value clears the date, and a
			// non-numeric one throws NumberFormatException.
			if(!TextUtils.isEmpty(activity.getTime())){
				vh.tvWinDate.setText("揭晓时间："+TimeTool.refFormatNowDate(Long.parseLong(activity.getTime())));
			}else{
				vh.tvWinDate.setText("");
			}
			
			// On one's own page the win block is shown and the date is written again with the same
			// text as above. When isOther is true this block is skipped, and llWin keeps whatever
			// visibility it already has.
			if(!isOther){
				vh.llWin.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(activity.getTime())){
					vh.tvWinDate.setText("揭晓时间："+TimeTool.refFormatNowDate(Long.parseLong(activity.getTime())));
				}
				
			}
		}
		
		return v;
	}
	
	class ViewHolder{
		
		ImageView ivTenStatus;
		ImageView ivActicity;
		TextView tvName;
		TextView tvTotal;
		TextView tvJoinNum;
		LinearLayout llWin;
		TextView tvWinLucknum;
		TextView tvWinDate;
	}
}
