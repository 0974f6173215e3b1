/*
 * Lists Partake entries grouped by day, each row showing the participant's avatar, nickname,
 * region, join count and time. A date header appears only on the first row of each day. The day
 * key is the first ten characters of getTime: getSectionForPosition reads it, and
 * getPositionForSection finds its first occurrence by scanning from the start. Tapping an avatar
 * opens OtherUserActivity for that participant, and setList swaps the data and refreshes.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.common.bean.Partake;
import com.raldeno.lxay.my.OtherUserActivity;

import java.util.List;

/**
 *需求 参与活动记录适配器
 *
 */
public class PartakeAdapter extends RaldenoAdapter{

	private List<Partake> list;
	
	private LayoutInflater inflater;
	
	private ImageUtility imageUtility;
	
	public PartakeAdapter(Context mContext,List<Partake> list) 
	{
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}
	
	public void setList(List<Partake> list)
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
			
			final Partake bean = list.get(position);

			
			ViewHolder vh = null;
			v=convertView;
			if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY))
			{
				v = inflater.inflate(R.layout.item_people_list, null);
				vh = new ViewHolder();
				vh.tvCatTime = (TextView) v.findViewById(R.id.tv_cat_time);
				vh.ivHeadImage = (ImageView) v.findViewById(R.id.iv_headimage);
				vh.tvName = (TextView) v.findViewById(R.id.tv_name);
				vh.tvAddress = (TextView) v.findViewById(R.id.tv_address);
				vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
				vh.tvTime = (TextView) v.findViewById(R.id.tv_time);
				
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			
			// The header shows only if this row is the first index whose ten-character prefix
			// equals its own. If rows 0 and 1 share a prefix and row 2 differs, headers appear at
			// rows 0 and 2, while row 1 gets GONE so a recycled header is removed.
			String time = getSectionForPosition(position);
			if(position == getPositionForSection(time)){
				vh.tvCatTime.setVisibility(View.VISIBLE);
				vh.tvCatTime.setText(time);
			}else{
				vh.tvCatTime.setVisibility(View.GONE);
			}
			
			imageUtility.showImage(bean.getAvatar(),vh.ivHeadImage,"circle");
			vh.tvName.setText(bean.getNickname());
			// Province and city values are joined with no separator.
			vh.tvAddress.setText(bean.getProvinceId()+bean.getCityId());
			vh.tvJoinNum.setText(bean.getTotalNum());
			vh.tvTime.setText(bean.getTime().toString());
			// A new listener is attached on every bind and captures this row's bean, so a recycled
			// avatar opens the current participant. The Intent carries the id, avatar and nickname
			// extras.
			vh.ivHeadImage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
						Intent intent = new Intent(mContext,OtherUserActivity.class);
						intent.putExtra("id", bean.getUserid());
						intent.putExtra("avatar", bean.getAvatar());
						intent.putExtra("nickname", bean.getNickname());
						mContext.startActivity(intent);	
				}
				
			});
		}
		
		return v;
	}
	
	/**
	 * 根据位置获取该项所属的日期（时间的前10位）
	 */
	private String getSectionForPosition(int position)
	{
		// A time string shorter than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		return list.get(position).getTime().substring(0, 10);
	}
	
	/**
	 * 获取该日期第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(String time)
	{
		// Linear scan from index 0, so each header check costs time in proportion to the rows
		// before the match; -1 is returned when no row matches.
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = list.get(i).getTime().substring(0,10);
			if (sortStr.equals(time))
			{
				return i;
			}
		}
		return -1;
	}
	
	
	class ViewHolder{
		
		TextView tvCatTime;
		ImageView ivHeadImage;
		TextView tvName;
		TextView tvAddress;
		TextView tvJoinNum;
		TextView tvTime;
	}
}
