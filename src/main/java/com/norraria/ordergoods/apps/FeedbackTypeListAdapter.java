/*
 * Binds each FeedbackType's title into an item_spinner_list row, for the type dropdown in
 * FeedBackActivity.
 */
package com.norraria.ordergoods.apps;

import android.content.Context;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;

import java.util.List;

public class FeedbackTypeListAdapter extends LLBaseAdapter<FeedbackType> {

	public FeedbackTypeListAdapter(Context context, List<FeedbackType> charSequenceList) {
		super(context, charSequenceList);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_spinner_list;
	}

	@Override
	public void bindView(ViewHolder mHolder, int position, FeedbackType item) {
		TextView text4CategoryName=(TextView)mHolder.findViewById(R.id.item_spinner_text);
		
		// Only the title is shown; the id is never displayed.
		text4CategoryName.setText(item.getTitle());
	}

}
