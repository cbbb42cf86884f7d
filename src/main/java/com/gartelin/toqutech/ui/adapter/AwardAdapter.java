/*
 * Binds each Prop to a row of the award list, showing its icon, name and count.
 */
package com.gartelin.toqutech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.tools.ViewCacheUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AwardAdapter extends BaseListAdapter<Prop> {
    public AwardAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater inflater, ViewGroup view, int position, View convertView) {
        // Recycled rows are reused, and the inflate is not attached to the parent so the list can
        // place it.
        convertView = convertView == null ? inflater.inflate(R.layout.award_activity_item, view, false) : convertView;
        ImageView icon = (ImageView) ViewCacheUtils.findCachedView(convertView, R.id.award_icon);
        TextView award_name = (TextView) ViewCacheUtils.findCachedView(convertView, R.id.award_name);
        TextView award_number = (TextView) ViewCacheUtils.findCachedView(convertView, R.id.award_number);
        Prop prop = getItem(position);
        // The icon path is appended to the API base URL, so Prop.getIcon() holds a path relative
        // to that URL.
        ImageLoader.getInstance().displayImage(Api.getBaseUrl() + prop.getIcon(), icon);
        award_name.setText(prop.getProp_name());
        // The count is prefixed with "x", so a number of 3 shows as "x3".
        award_number.setText("x"+prop.getNumber());
        return convertView;
    }
}
