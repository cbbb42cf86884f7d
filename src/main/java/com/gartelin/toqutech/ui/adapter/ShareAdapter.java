/*
 * Binds each ShareEntity to a grid cell, showing its name and its icon.
 */
package com.gartelin.toqutech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.model.ShareEntity;
import com.gartelin.toqutech.tools.ViewCacheUtils;

public class ShareAdapter extends BaseListAdapter<ShareEntity> {

    public ShareAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater inflater, ViewGroup view, int position, View convertView) {
        // Reuses a recycled cell, otherwise inflates one not attached to the grid.
        convertView = convertView == null ? inflater.inflate(R.layout.share_grid_item, view, false) : convertView;
        TextView textView = (TextView) ViewCacheUtils.findCachedView(convertView, R.id.name);
        ImageView image=(ImageView) ViewCacheUtils.findCachedView(convertView,R.id.icon);
        ShareEntity entity = getItem(position);
        textView.setText(entity.getName());
        // getIcon() is used as a drawable resource id, not as a URL as in the Prop adapters.
        image.setImageResource(entity.getIcon());
        return convertView;
    }
}
