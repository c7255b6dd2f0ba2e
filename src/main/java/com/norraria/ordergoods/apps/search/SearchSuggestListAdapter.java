/*
 * Adapts SearchSuggest items into the city_item row layout, showing each suggestion's query text
 * and drawing the bottom divider only on the final row.
 */
package com.norraria.ordergoods.apps.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;

import java.util.List;

public class SearchSuggestListAdapter extends LLBaseAdapter<SearchSuggest> {

	int size = 0;

	public SearchSuggestListAdapter(Context context, List<SearchSuggest> datas) {
		super(context, datas);
		// Holds the last index, fixed from the list given here. Three items give 2, so only row 2
		// shows its line; an empty list gives -1 and no row matches.
		if(datas != null) size = datas.size() - 1;
	}

	@Override
	public int getLayoutId() {
		return R.layout.city_item;
	}

	@Override
	public void bindView(ViewHolder viewHodler, int position, SearchSuggest suggest) {
		TextView cityText = (TextView)viewHodler.findViewById(R.id.city_item_name);
		View bottomLine = viewHodler.findViewById(R.id.city_item_bottom_line);
		if(size == position){
		    bottomLine.setVisibility(View.VISIBLE);
		}else{
			bottomLine.setVisibility(View.GONE);
		}
		cityText.setText(suggest.getQuery_text());
	}

}
