/*
 * Adapts a list of SysImg entries to single-image rows, loading each entry's image URL into the
 * row's ImageView through ImageUtility, with the base class's empty view shown when the list is
 * null or empty.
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
import com.raldeno.lxay.common.bean.SysImg;

import java.util.List;

/**
 * 系统图片adapter
 */
public class SysImgAdapter extends RaldenoAdapter {

    private List<SysImg> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;

    public SysImgAdapter(Context mContext, List<SysImg> list) {
        super(mContext);
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(mContext);

    }


    @Override
    public boolean isEmpty() {
        return list == null || (list != null && list.size() <= 0);
    }

    @Override
    public int getCount() {
        // An empty list reports the VIEWTYPE_EMPTY constant as the count, and getView serves those
        // positions with the empty view.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (isEmpty()) {
            v = (getEmptyView(parent));
        } else {
            final SysImg bean = list.get(position);

            v = convertView;
            ViewHolder vh;
            // Inflates a new row when there is no recycled view or when it lacks the holder stored
            // under the R.id.VIEWTYPE_EMPTY tag key.
            if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY)) {
                v = inflater.inflate(R.layout.item_bigpic_list, null);
                vh = new ViewHolder();
                vh.ivImage = (ImageView) v.findViewById(R.id.iv_image);
                v.setTag(R.id.VIEWTYPE_EMPTY, vh);
            } else {
                vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
            }

            imageUtility.showImage(bean.getImgUrl(), vh.ivImage);
        }

        return v;
    }

    class ViewHolder {
        ImageView ivImage;
    }

}
