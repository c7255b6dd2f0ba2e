/*
 * Shows history words in city_item rows and shows the bottom divider only under the last row. size
 * holds the last index, which is list.size() - 1.
 */
package com.norraria.ordergoods.apps.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;

import java.util.List;

public class SearchHistoryListAdapter extends LLBaseAdapter<String>{

	public SearchHistoryListAdapter(Context context, List<String> list) {
		super(context, list);
		if(list!=null){
			// For 3 words size becomes 2, so only index 2 shows the divider. A null list leaves
			// size at 0, so index 0 gets the divider.
			this.size=list.size()-1;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.city_item;
	}

	@Override
	public void bindView(ViewHolder holder, int index, String bean) {
		TextView cityText=(TextView) holder.findViewById(R.id.city_item_name);
		View bottomLine=holder.findViewById(R.id.city_item_bottom_line);
		// Every row other than the last hides its divider.
		if(size==index){
			bottomLine.setVisibility(View.VISIBLE);
		}else{
			bottomLine.setVisibility(View.GONE);
		}
		
		cityText.setText(bean);
	}

	int size=0;
}
