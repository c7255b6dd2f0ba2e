/*
 * Binds each LLCity to a row showing its city name and shows a bottom divider only on the last
 * row.
 */
package com.norraria.ordergoods.apps.address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;

import java.util.List;

/**
 * 描述:app支持的城市
 */
public class CityListAdapter extends LLBaseAdapter<LLCity> {
    /**
     * Index of the last row, fixed once in the constructor. A list of 5 cities gives 4, so only
     * position 4 shows the divider; an empty list gives -1, which matches no row.
     */
    int size = 0;
    public CityListAdapter(Context context, List<LLCity> dataList) {
        super(context, dataList);
        if(dataList != null) {
            size = dataList.size() - 1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.city_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, LLCity data) {
        TextView cityText = (TextView) holder.findViewById(R.id.city_item_name);
        View bottomLine = holder.findViewById(R.id.city_item_bottom_line);
        if(size == position) {
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.GONE);
        }
        cityText.setText(data.getCity_name());
    }
}
