/*
 * Shows a numbered list of ProblemBean titles, one per row, and the inherited empty view when the
 * list is null or empty. Rows are inflated once and then reuse a ViewHolder stored as a view tag.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.common.bean.ProblemBean;

import java.util.List;

/**
 *需求 常见问题列表适配器
 *
 */
public class ProblemAdapter extends RaldenoAdapter{

	private List<ProblemBean> list;
	
	private LayoutInflater inflater;
	
	public ProblemAdapter(Context mContext,List<ProblemBean> list) 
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
		// An empty list reports the inherited VIEWTYPE_EMPTY constant rather than zero, and
		// getView serves the empty view for those positions.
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
			
			final ProblemBean bean = list.get(position);
			
			ViewHolder vh = null;
			v=convertView;
			// A recycled view with no holder under this tag key is replaced by a new inflation
			// before binding.
			if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY))
			{
				v = inflater.inflate(R.layout.item_problem_list, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) v.findViewById(R.id.tv_title);
				vh.tvProblem = (TextView) v.findViewById(R.id.tv_problem);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			
			// Numbering is one-based from the position, so position 0 shows "1." and position 4
			// shows "5."; it follows list order, not any field of the bean.
			vh.tvTitle.setText((position+1)+".");
			vh.tvProblem.setText(bean.getTitle());
			
		}
		
		return v;
	}
	
	class ViewHolder{
		
		TextView tvTitle;
		TextView tvProblem;
	}
}
