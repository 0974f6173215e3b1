/*
 * Shows a list of Bigpic beans as image rows from item_bigpic_list, loading each bean's URL into
 * the row's ImageView through ImageUtility. A null or empty list yields the inherited
 * VIEWTYPE_EMPTY count and the base class's empty view. Each inflated row keeps its ViewHolder in
 * a view tag so later binds can reuse it.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.common.bean.Bigpic;

import java.util.List;

public class BigPicAdapter extends RaldenoAdapter {

    private List<Bigpic> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public BigPicAdapter(Context context, List<Bigpic> list) {
        super(context);
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageUtility = new ImageUtility(context);
    }

    @Override
    public boolean isEmpty() {
        return ((list == null) || (list != null && list.size() <= 0));
    }

    @Override
    public int getCount() {
        // When no pictures are present, the count is the VIEWTYPE_EMPTY constant rather than the
        // list size.
        return list != null && list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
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
        View view = null;
        if (isEmpty()) {
            view = getEmptyView(parent);
        } else {
            final Bigpic bean = list.get(position);
            ViewHolder holder = null;
            // Rows are reused only when a ViewHolder sits under the R.id.VIEWTYPE_EMPTY tag key;
            // other convertViews are replaced by a new inflation.
            if (convertView == null || convertView.getTag(R.id.VIEWTYPE_EMPTY) == null) {
                view = inflater.inflate(R.layout.item_bigpic_list, null);
                holder = new ViewHolder();
                holder.ivImage = (ImageView) view.findViewById(R.id.iv_image);
                view.setTag(R.id.VIEWTYPE_EMPTY, holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag(R.id.VIEWTYPE_EMPTY);
            }
            // Called on every bind, recycled rows included, with the URL of the bean at this
            // position.
            imageUtility.showImage(bean.getUrl(), holder.ivImage);
        }
        return view;
    }


    class ViewHolder {
        ImageView ivImage;
    }
}
