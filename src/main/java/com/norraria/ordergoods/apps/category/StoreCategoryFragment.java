/*
 * Pop-up category picker panel with a left list of top-level categories and a right expandable
 * list of the chosen category's sub-categories. newFragment sets the data and the starting left
 * choice, and onCreateView builds both lists with the panel hidden. changeViewState then shows or
 * hides the panel. Tapping a left row rebuilds the right adapter for that category's children. A
 * choice in the right list, or the footer's "whole category" entry, goes to
 * CategorySelectedListener and toggles the panel. A tap on the background hides it and reports
 * null.
 */
package com.norraria.ordergoods.apps.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;

import java.util.ArrayList;

public class StoreCategoryFragment extends LLFragment implements View.OnClickListener, CategoryRightAdapter.SubCategorySelectedListener {

	private View bgView;
	private ListView leftListView;
	private ExpandableListView rightListView;
	
	private CategoryLeftAdapter leftAdapter;
	private CategoryRightAdapter rightAdapter;
	
	private ArrayList<LLCategory> categories;
	private LLCategory leftCategory;
	private ArrayList<LLCategory> rightCategories;
	
	private String leftSelId;
	private String rightSelId;

	private View allCategoryView;
	private TextView allCategoryText;
	private View allCategorySel;
	
	CategorySelectedListener categorySelectedListener;
	
	/**
	 * The arguments go straight into fields rather than a Bundle, so they exist only on this
	 * instance. leftSelId is set only when a left category is given.
	 */
	public static StoreCategoryFragment newFragment(ArrayList<LLCategory> categories, LLCategory leftCategory, String rightSelId) {
		StoreCategoryFragment fragment = new StoreCategoryFragment();
		fragment.categories = categories;
		
		if(leftCategory != null){
			fragment.leftCategory = leftCategory;
			fragment.leftSelId = leftCategory.getId();
		}
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		mView = inflater.inflate(R.layout.fragment_store_category, null);
		
		bgView = mView.findViewById(R.id.store_category_bg);
		bgView.setOnClickListener(this);
		
		leftListView = (ListView) mView.findViewById(R.id.store_category_left_listView);
		leftAdapter = new CategoryLeftAdapter(mActivity, categories, leftSelId);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A left tap updates the left highlight and swaps the right list to that
				// category's children. The right selection id carries over into the new adapter.
				leftCategory = categories.get(position);
				leftSelId = "" + leftCategory.getId();
				leftAdapter.setSelId(leftSelId);
				rightCategories = leftCategory.getChild_category();
				setRightView();
			}
		});
		
		initRightView();
		
		// The panel always starts hidden. The owner shows it through changeViewState.
		mView.setVisibility(View.GONE);
		return mView;
	}

	private void initRightView() {
		rightListView = (ExpandableListView) mView.findViewById(R.id.store_category_right_listView);
		
		// The footer is added before the adapter is set, as older platform versions require for
		// list footers.
		View footerView = mActivity.getLayoutInflater().inflate(R.layout.category_right_footer, null);
		rightListView.addFooterView(footerView);
		footerView.findViewById(R.id.category_right_footer_name).setOnClickListener(this);
		
		rightListView.setGroupIndicator(null);
        // Group clicks are consumed and the indicator is removed, so groups cannot be collapsed.
        // Together with expandGroup in setRightView, every sub-category stays in view.
        rightListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				return true;
			}
		});
        
        // With no starting left category, rightCategories stays null and the right adapter shows
        // no groups.
        if(leftCategory != null){
        	rightCategories = leftCategory.getChild_category();
        }
        setRightView();
	}
	
	/**
	 * Each call builds a fresh adapter for the current rightCategories. Group expansion is tied to
	 * the adapter, so every group is expanded again after it is set.
	 */
	private void setRightView(){
		rightAdapter = new CategoryRightAdapter(mActivity, rightCategories);
		rightAdapter.setCategorySelectedListener(this);
		rightListView.setAdapter(rightAdapter);
		rightAdapter.setSelId(rightSelId);
        for (int i = 0; i < rightAdapter.getGroupCount(); i++) {
        	rightListView.expandGroup(i);
        }
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The footer chooses the whole left category (null before one is picked, as a close without
		// a choice). The panel is then toggled, which hides it while it is open.
		case R.id.category_right_footer_name:
			if(categorySelectedListener != null){
				categorySelectedListener.onCategorySelected(leftCategory);
				if (leftCategory != null) {
					rightAdapter.setSelId(leftCategory.getId());
				}
			}
			changeViewState();
			break;
		// A tap on the dimmed background outside the lists closes the panel.
		case R.id.store_category_bg:
			goneView();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the visibility the panel now has. Before onCreateView has run, mView is null, so
	 * nothing changes and GONE is returned.
	 */
	public int changeViewState() {
		int visibility = View.GONE;
		if (mView != null) {
			if (View.GONE == mView.getVisibility()) {
				mView.setVisibility(View.VISIBLE);
				visibility = View.VISIBLE;
			} else {
				mView.setVisibility(View.GONE);
				visibility = View.GONE;
			}
		}
		return visibility;
	}


	/**
	 * A null category is ignored. Otherwise the left selection moves to the category, and the
	 * right selection is cleared to an empty id so no sub-category cell matches. The panel is then
	 * hidden. Unlike goneView, this does not call the listener.
	 */
	public void setCategory(LLCategory category) {
		if (category != null) {
			leftCategory = category;
			leftSelId = category.getId();
			rightSelId = "";
			if (leftAdapter != null) {
				leftAdapter.setSelId(leftSelId);
			}
			if (rightAdapter != null) {
				rightAdapter.setSelId(rightSelId);
			}
			if (mView != null) {
				mView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSubCategorySelected(LLCategory category) {
		if (categorySelectedListener != null) {
			categorySelectedListener.onCategorySelected(category);
		}
		// Sub-categories can only be tapped while the panel is showing, so this toggle hides it.
		changeViewState();
	}
	
	public void setCategorySelectedListener(CategorySelectedListener categorySelectedListener) {
		this.categorySelectedListener = categorySelectedListener;
	}
	
	/**
	 * Only a panel that is currently showing is hidden and reported. The null tells the listener
	 * it was closed without a choice, and a second call does nothing.
	 */
	public void goneView() {
		if(mView != null && View.GONE != mView.getVisibility()){
			mView.setVisibility(View.GONE);
			if (categorySelectedListener != null) {
				categorySelectedListener.onCategorySelected(null);
			}
		}
	}
	
	/**
	 * Callback for the chosen category: a sub-category, the left category from the footer, or null
	 * when the panel is dismissed.
	 */
	public static interface CategorySelectedListener {
		public void onCategorySelected(LLCategory category);
	}
	
}
