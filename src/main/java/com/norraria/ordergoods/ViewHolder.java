package com.norraria.ordergoods;

import android.util.SparseArray;
import android.view.View;

/**
 * Child views of one list row, each looked up once in the row's root view.
 */
public class ViewHolder {

    private View convertView;
    private SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
