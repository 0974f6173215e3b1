/*
 * Supplies a list view with one row per Activitys entry, showing its period number and goods name,
 * and falls back to the inherited empty view when the list is null or has no entries. getView
 * checks isEmpty first, so only a non-empty list is ever indexed; rows are inflated once and reuse
 * a ViewHolder stored as a view tag.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.common.bean.Activitys;

import java.util.List;

/**
 *需求 历史活动列表适配器
 *
 */
public class OldActivityAdapter extends RaldenoAdapter{

	private List<Activitys> list;
	
	private LayoutInflater inflater;
	
	public OldActivityAdapter(Context mContext,List<Activitys> list) 
	{
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}
	
	
	@Override
	public boolean isEmpty() 
	{
		return list == null || (list != null && list.size() <= 0); 
	}


	@Override
	public int getCount() 
	{
		// With no entries the count comes from the inherited VIEWTYPE_EMPTY constant rather than
		// zero, so rows are still requested and getView answers them with getEmptyView.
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
			
			final Activitys bean = list.get(position);

			
			ViewHolder vh = null;
			v=convertView;
			// A recycled view without a holder under this tag key is replaced by a fresh
			// inflation, so only views built here are bound as rows.
			if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY))
			{
				v = inflater.inflate(R.layout.item_old_activity_list, null);
				vh = new ViewHolder();
				vh.tvPeriods = (TextView) v.findViewById(R.id.tv_periods);
				vh.tvActivityName = (TextView) v.findViewById(R.id.tv_activity_name);
				
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			
			vh.tvPeriods.setText(mContext.getString(R.string.active_periods, bean.getActivitynum()));
			vh.tvActivityName.setText(bean.getGoodsName());
			
		}
		
		return v;
	}
	
	class ViewHolder{
		
		TextView tvPeriods;
		
		TextView tvActivityName;
	}
}
