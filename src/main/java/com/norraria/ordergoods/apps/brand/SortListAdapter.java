/*
 * Binds sort options into rows of the brand_item layout, showing each one's describe text and
 * marking the chosen sort. The constructor preselects the first option. setSelSort changes the
 * choice and redraws every row.
 */
package com.norraria.ordergoods.apps.brand;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.entity.LLSort;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.List;

public class SortListAdapter extends LLBaseAdapter<LLSort> {
    private LLSort selSort;
    int size = 0;

    public SortListAdapter(Context context,
                                 List<LLSort> list) {
        super(context, list);
        if (list != null) {
            // Last index of the list, e.g. 4 sorts give 3, so only the final row shows its bottom
            // line.
            size = list.size() - 1;
            // The first option starts as the choice, so a row is highlighted before any tap.
            selSort = list.get(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.brand_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, LLSort item) {
        TextView nameText = (TextView) holder.findViewById(R.id.brand_item_name);
        View bottomLine = holder.findViewById(R.id.brand_item_bottom_line);
        View selectView = holder.findViewById(R.id.brand_item_sel);
        if (size == position) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // Rows are matched by describe text, not by object, so a different LLSort with the same
        // text also counts as chosen.
        if (selSort != null && StringUtil.equals(item.getDescribe() ,selSort.getDescribe())) {
            nameText.setTextColor(Color.rgb(255, 85, 85));
            selectView.setVisibility(View.VISIBLE);
        } else {
            nameText.setTextColor(Color.rgb(102, 102, 102));
            selectView.setVisibility(View.GONE);
        }

        nameText.setText(item.getDescribe());
    }

    /**
     * 设置被选择的排序
     */
    public void setSelSort(LLSort selSort) {
        this.selSort = selSort;
        notifyDataSetChanged();
    }

}
