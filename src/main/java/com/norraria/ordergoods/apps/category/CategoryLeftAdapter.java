/*
 * Adapter for the left list of top-level categories, which shows each category's name and marks
 * one row as selected by matching its id against selId. The selected row gets a white background
 * and red text, and its right divider is hidden. Every other row is drawn grey with the divider
 * showing.
 */
package com.norraria.ordergoods.apps.category;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.List;

public class CategoryLeftAdapter extends LLBaseAdapter<LLCategory> {
	
	private String selId;
	
	public CategoryLeftAdapter(Context context, List<LLCategory> itemsList, String selId) {
		super(context, itemsList);
		this.selId = selId;
	}

	@Override
	public int getLayoutId() {
		return R.layout.category_left_item;
	}

	@Override
	public void bindView(ViewHolder holder, int position, LLCategory item) {
		View bgView = holder.findViewById(R.id.category_left_item_bg);
		TextView nameText = (TextView) holder.findViewById(R.id.category_left_item_name);
		View rightLineView = holder.findViewById(R.id.category_left_item_right_line);
		
		nameText.setText(item.getName());
		// Both branches set all three views, so a reused row view never keeps the colours of the
		// row it was last bound to.
		if(StringUtil.equals(item.getId(), selId)){
			rightLineView.setVisibility(View.GONE);
			bgView.setBackgroundColor(Color.WHITE);
			nameText.setTextColor(Color.rgb(255, 85, 85));
		}else{
			nameText.setTextColor(Color.rgb(102, 102, 102));
			rightLineView.setVisibility(View.VISIBLE);
			bgView.setBackgroundColor(Color.rgb(240, 240, 240));
		}
		
	}

	/**
	 * Changing the selection rebinds every visible row, so the old row loses its highlight and the
	 * new one gains it.
	 */
	public void setSelId(String selId) {
		this.selId = selId;
		notifyDataSetChanged();
	}

}
