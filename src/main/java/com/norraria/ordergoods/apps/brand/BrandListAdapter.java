/*
 * Binds brand names into rows of the brand_item layout and marks one chosen brand. selBrand holds
 * the choice, and setSelBrand redraws all rows so only the matching name stays highlighted.
 */
package com.norraria.ordergoods.apps.brand;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.List;

public class BrandListAdapter extends LLBaseAdapter<String> {
    private String selBrand;
    int size = 0;

    public BrandListAdapter(Context context,
                                 List<String> list) {
        super(context, list);
        if (list != null) {
            // size is the last index, e.g. 5 entries give 4, so only row 4 draws the bottom line.
            // An empty list gives -1 and no row draws it.
            size = list.size() - 1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.brand_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, String item) {
        TextView nameText = (TextView) holder.findViewById(R.id.brand_item_name);
        View bottomLine = holder.findViewById(R.id.brand_item_bottom_line);
        View selectView = holder.findViewById(R.id.brand_item_sel);
        if (size == position) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }

        // A row whose name equals the chosen brand gets red text and the selection mark; every
        // other row is reset to grey, so a recycled row view loses an old mark.
        if (StringUtil.equals(item,selBrand)) {
            nameText.setTextColor(Color.rgb(255, 85, 85));
            selectView.setVisibility(View.VISIBLE);
        } else {
            nameText.setTextColor(Color.rgb(102, 102, 102));
            selectView.setVisibility(View.GONE);
        }

        nameText.setText(item);
    }

    /**
     * 设置被选择的品牌
     */
    public void setSelBrand(String selBrand) {
        this.selBrand = selBrand;
        notifyDataSetChanged();
    }

}
