/*
 * Binds each Winner to a row showing avatar, period, open time, winner nickname, IP and region,
 * lucky number and join count. The row's border and avatar backdrop cycle through three color
 * sets. setList swaps in a new list and calls notifyDataSetChanged so the view rebinds, and a null
 * or empty list yields the inherited empty view. Rows reuse a ViewHolder cached as a view tag, and
 * every bind rewrites each field so nothing carries over from a recycled row.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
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
import com.raldeno.lxay.common.bean.Winner;

import java.util.List;

/**
 *需求 往期揭晓列表适配器
 *
 */
public class OldAnnouncedAdapter extends RaldenoAdapter{

	private List<Winner> list;
	
	private LayoutInflater inflater;
	
	private ImageUtility imageUtility;
	
	public OldAnnouncedAdapter(Context mContext,List<Winner> list) 
	{
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}
	
	/**
	 * Replaces the backing list reference and refreshes the attached view, so callers can load a
	 * new page of data without building a new adapter.
	 */
	public void setList(List<Winner> list)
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
		// An empty list reports the inherited VIEWTYPE_EMPTY constant as its count instead of
		// zero, and getView then returns the empty view for those positions.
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
			
			final Winner bean = list.get(position);

			
			ViewHolder vh = null;
			v=convertView;
			if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY))
			{
				v = inflater.inflate(R.layout.item_old_announced_list, null);
				vh = new ViewHolder();
				vh.llBg = (LinearLayout) v.findViewById(R.id.ll_bg);
				vh.ivHeadImage = (ImageView) v.findViewById(R.id.iv_headimage);
				vh.tvPeriods = (TextView) v.findViewById(R.id.tv_periods);
				vh.tvOpenTime = (TextView) v.findViewById(R.id.tv_open_time);
				vh.tvWinUser = (TextView) v.findViewById(R.id.tv_win_user);
				vh.tvWinIp = (TextView) v.findViewById(R.id.tv_win_ip);
				vh.tvLuckNum = (TextView) v.findViewById(R.id.tv_luck_num);
				vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
				
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			
			// Colors repeat every three rows by position: 0 red, 1 blue, 2 green, so position 4
			// gives 4 % 3 = 1 and is blue. Both backgrounds are set on every bind, so a recycled
			// row never keeps its old color.
			switch(position%3){
				case 0: 
					vh.llBg.setBackgroundResource(R.drawable.red_border_bg);
					vh.ivHeadImage.setBackgroundResource(R.mipmap.red_image);
					break;
				case 1:
					vh.llBg.setBackgroundResource(R.drawable.blue_border_bg);
					vh.ivHeadImage.setBackgroundResource(R.mipmap.blue_image);
					break;
				case 2:
					vh.llBg.setBackgroundResource(R.drawable.green_border_bg);
					vh.ivHeadImage.setBackgroundResource(R.mipmap.green_image);
					break;
			}
			// The avatar is drawn over that colored backdrop, with the "circle" option passed to
			// ImageUtility.
			imageUtility.showImage(bean.getAvatar(),vh.ivHeadImage,"circle");
			// Period and time arrive as strings and are parsed with Integer.parseInt and
			// Long.parseLong, so a missing or non-numeric value throws NumberFormatException
			// during binding.
			vh.tvPeriods.setText(mContext.getString(R.string.active_periods, Integer.parseInt(bean.getActivityNum())));
			vh.tvOpenTime.setText(mContext.getString(R.string.open_time,TimeTool.refFormatNowDate(Long.parseLong(bean.getTime()))));
			vh.tvWinUser.setText(bean.getNickName());
			// The IP line is the formatted win_user_ip string, then six spaces, then the province
			// and city values joined with no separator.
			vh.tvWinIp.setText(mContext.getString(R.string.win_user_ip, bean.getIp())+"      "+bean.getProvince_id()+bean.getCity_id());
			vh.tvLuckNum.setText(bean.getLuckynum());
			vh.tvJoinNum.setText(bean.getNum());
		}
		
		return v;
	}
	
	class ViewHolder{
		
		LinearLayout llBg;
		ImageView ivHeadImage;
		TextView tvPeriods;
		TextView tvOpenTime;
		TextView tvWinUser;
		TextView tvWinIp;
		TextView tvLuckNum;
		TextView tvJoinNum;
	}
}
