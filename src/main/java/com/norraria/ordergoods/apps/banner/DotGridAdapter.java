/*
 * Adapter for a row of indicator dots: size square ImageViews, with the dot at the selected
 * position drawn with the selected drawable and the others with the normal one. setSelectPosition
 * moves the highlight by storing the new position and asking attached views to redraw.
 */
package com.norraria.ordergoods.apps.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.R;

public class DotGridAdapter extends BaseAdapter {
    Activity activity;
    int size;

    private int width;
    private int padding;

    /**
     * Starts at 0, so the first dot is highlighted until setSelectPosition is called.
     */
    private int selectPosition;

    public DotGridAdapter(Activity activity, int size) {
        this.activity = activity;
        this.size = size;
        // 10dp in pixels is both the width and the height of each dot; 2dp of padding on every
        // side leaves 6dp for the image.
        width = DisplayUtil.dip2px(activity, 10);
        padding = DisplayUtil.dip2px(activity, 2);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call; convertView is ignored.
        ImageView imageView = new ImageView(activity);
        // AbsListView layout params, so the parent is expected to be a list- or grid-type view.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                width, width);
        layoutParams.width = width;
        layoutParams.height = width;
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(padding, padding, padding, padding); // 会影响显示效果

        if (selectPosition == position) {
            imageView.setImageResource(R.drawable.dot_selected);
        } else {
            imageView.setImageResource(R.drawable.dot_normal);
        }
        return imageView;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        this.notifyDataSetChanged();
    }

}
