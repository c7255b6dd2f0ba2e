/*
 * Expandable-list adapter for the right panel: each group is a category, and its sub-categories
 * are packed two to a child row. getChildrenCount and getChildView share one layout rule: row p
 * shows sub-categories 2p and 2p+1. With an odd count, the last row shows only the first slot. A
 * tap on a cell goes through SubClick, which stores that sub-category's id as the selection,
 * redraws the list and passes the sub-category to the registered listener. Only the cell whose id
 * matches selId is drawn highlighted.
 */
package com.norraria.ordergoods.apps.category;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryRightAdapter extends BaseExpandableListAdapter {
	
	List<LLCategory> categories;
	private LayoutInflater layoutInflater;
	private String selId;
	
	SubCategorySelectedListener categorySelectedListener;

	public CategoryRightAdapter(Context context, List<LLCategory> categories) {
		this.categories = categories;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		// A null category list yields no groups, so an adapter built before any left category is
		// chosen shows an empty list.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childrenCount = 0;
		// Rows are the number of sub-categories divided by two, rounded up: 5 sub-categories give
		// 5 / 2 = 2 plus 1 for the remainder, so 3 rows. A null sub-list gives 0 rows.
		ArrayList<LLCategory> cgs = categories.get(groupPosition).getChild_category();
		if (cgs != null) {
			childrenCount = cgs.size() / 2;
			if (cgs.size() % 2 != 0) {
				childrenCount++;
			}
		}
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.category_right_item, null);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.category_right_item_name);
		LLCategory cg = categories.get(groupPosition);
		nameText.setText(cg.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		LLCategory cg = categories.get(groupPosition);
		ArrayList<LLCategory> childrenCategories = cg.getChild_category();
		
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.category_right_sub_item, null);
		}
		
		TextView name1Text = (TextView) convertView.findViewById(R.id.category_right_sub_item_1_name);
		View sel1View = convertView.findViewById(R.id.category_right_sub_item_1_sel);
		// The first slot of row p always holds sub-category 2p, which exists for every row that
		// getChildrenCount reports.
		LLCategory cg1 = childrenCategories.get(childPosition * 2);
		name1Text.setText(cg1.getName());
		name1Text.setOnClickListener(new SubClick(cg1));
		if(StringUtil.equals("" + cg1.getId(), selId)){
			name1Text.setBackgroundResource(R.drawable.category_select_bg);
			name1Text.setTextColor(Color.rgb(255, 85, 85));
			sel1View.setVisibility(View.VISIBLE);
		}else{
			name1Text.setBackgroundResource(R.drawable.category_bg);
			name1Text.setTextColor(Color.rgb(102, 102, 102));
			sel1View.setVisibility(View.GONE);
		}
		
		TextView name2Text = (TextView) convertView.findViewById(R.id.category_right_sub_item_2_name);
		View sel2View = convertView.findViewById(R.id.category_right_sub_item_2_sel);
		// The second slot is hidden first because convertView may be a recycled row that last
		// showed two cells.
		name2Text.setVisibility(View.GONE);
		sel2View.setVisibility(View.GONE);
		int childCount = childrenCategories.size();
		int childrenChild = childCount / 2;
		int cg_smod = childCount % 2;
		// The second slot is filled when the count is even, or when this is not the last row of an
		// odd count. With 5 sub-categories, childrenChild is 2, so rows 0 and 1 show two cells and
		// row 2 shows only sub-category 4.
		if (cg_smod == 0 || childPosition < childrenChild) {
			name2Text.setVisibility(View.VISIBLE);
			// The selection marker is made visible here but is set again just below, from whether
			// cg2 is the selected one.
			sel2View.setVisibility(View.VISIBLE);
			LLCategory cg2 = childrenCategories.get(childPosition * 2 + 1);
			name2Text.setText(cg2.getName());
			name2Text.setOnClickListener(new SubClick(cg2));
			if(StringUtil.equals("" + cg2.getId(), selId)){
				name2Text.setBackgroundResource(R.drawable.category_select_bg);
				name2Text.setTextColor(Color.rgb(255, 85, 85));
				sel2View.setVisibility(View.VISIBLE);
			}else{
				name2Text.setBackgroundResource(R.drawable.category_bg);
				name2Text.setTextColor(Color.rgb(102, 102, 102));
				sel2View.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	public void setSelId(String selId){
		this.selId = selId;
		notifyDataSetChanged();
	}
	
	/**
	 * Each listener holds the sub-category of the cell it was attached to. Rebinding a recycled
	 * row attaches a new listener, so a tap always reports the cell's current item.
	 */
	class SubClick implements View.OnClickListener {
		
		private LLCategory llCategory;
		
		public SubClick(LLCategory llCategory){
			this.llCategory = llCategory;
		}

		@Override
		public void onClick(View view) {
			setSelId(llCategory.getId());
			notifyDataSetChanged();
			if(categorySelectedListener != null){
				categorySelectedListener.onSubCategorySelected(llCategory);
			}
		}
		
	}
	
	public void setCategorySelectedListener(SubCategorySelectedListener categorySelectedListener) {
		this.categorySelectedListener = categorySelectedListener;
	}

	/**
	 * Callback through which the adapter reports the sub-category the user tapped.
	 */
	public static interface SubCategorySelectedListener {
		public void onSubCategorySelected(LLCategory category);
	}

}
