/*
 * Binds each Prop to a gift bag cell, showing its icon and a label made of name and count.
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

public class GiftBagAdapter extends BaseListAdapter<Prop> {

    public GiftBagAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createItemView(LayoutInflater inflater, ViewGroup view, int position, View convertView) {
        // The recycled view is kept when present; otherwise the cell is inflated without attaching
        // it to the parent.
        convertView = convertView != null ? convertView : inflater.inflate(R.layout.item_gift_bag, view, false);
        TextView t_title = (TextView) ViewCacheUtils.findCachedView(convertView, R.id.name);
        ImageView icon = (ImageView) ViewCacheUtils.findCachedView(convertView, R.id.image);
        Prop prop = getItem(position);
        // The relative icon path is joined to the API base URL before loading.
        ImageLoader.getInstance().displayImage(Api.getBaseUrl() + prop.getIcon(), icon);
        // Name and count are joined by "x" with no space, so a name "Gem" with number 2 shows
        // "Gemx2".
        t_title.setText(prop.getProp_name() + "x" + prop.getNumber());
        return convertView;
    }
}
