package com.norraria.ordergoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for one row layout. It keeps the caller's list by reference, so a caller may change
 * the list and then call notifyDataSetChanged. A null list shows no rows.
 */
public abstract class LLBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> datas;
    private LayoutInflater layoutInflater;

    public LLBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list. Subclasses that override this call super and notify themselves.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return (datas != null) ? datas.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position, datas.get(position));
        return convertView;
    }

    /**
     * 行布局
     */
    public abstract int getLayoutId();

    /**
     * Fills a row. A recycled row still shows the previous item, so every view is set again here.
     */
    public abstract void bindView(ViewHolder holder, int position, T item);
}
