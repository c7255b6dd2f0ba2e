package com.norraria.ordergoods.apps.address;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;

import java.util.List;

/**
 * 描述: 地址信息adapter
 */
public class LocationListAdapter extends LLBaseAdapter<PoiItem> {
    public LocationListAdapter(Context context, List<PoiItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.location_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, PoiItem data) {
        TextView nameText = (TextView) holder.findViewById(R.id.location_item_name);
        TextView addressText = (TextView) holder.findViewById(R.id.location_item_address);
        View bottomLine = holder.findViewById(R.id.location_item_bottom_line);
        // The bottom divider appears only on the last row, counted on each bind since the list is
        // filled in place. The row shows the POI's title as the name and its snippet as the address.
        if(getCount() - 1 == position) {
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.GONE);
        }
        nameText.setText(data.getTitle());
        addressText.setText(data.getSnippet());
    }
}
