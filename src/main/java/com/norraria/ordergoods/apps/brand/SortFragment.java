/*
 * A drop-down panel of sort orders built much like BrandFragment, reusing its layout and view ids.
 * The entries come from LLSort.getSorts(). A row tap marks the sort in SortListAdapter, toggles
 * the panel closed and passes the LLSort to SortSelectedListener. A tap on the background calls
 * goneView, which reports null instead.
 */
package com.norraria.ordergoods.apps.brand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.entity.LLSort;

import java.util.ArrayList;

/**
 * 排序的Fragment
 * <p/>
 */
public class SortFragment extends LLFragment implements View.OnClickListener {
    public interface SortSelectedListener {

        /**
         * 排序列表,点击后执行,执行后关闭页面
         */
        void onSortSelected(LLSort sort);
    }

    private ListView sortListView; //排序列表
    private SortListAdapter sortListAdapter;
    private ArrayList<LLSort> sorts;
    private SortSelectedListener sortSelectedListener;//排序列表选中监听

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_brand, null);
        initView();
        // Unlike BrandFragment, visibility is not set here, so the panel starts as the layout
        // inflates it.
        return mView;
    }

    /**
     * 页面控件初始化
     */
    public void initView() {
        sortListView = (ListView) mView.findViewById(R.id.brand_listView);
        mView.findViewById(R.id.brand_bg).setOnClickListener(this);
        // The adapter preselects the first of these entries, so one row is marked before the user
        // picks.
        sorts = LLSort.getSorts();
        sortListAdapter = new SortListAdapter(mActivity, sorts);
        sortListView.setAdapter(sortListAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LLSort sort = sorts.get(position);
                sortListAdapter.setSelSort(sort);
                // The panel is visible while a row is tapped, so this hides it before the listener
                // is called.
                changeViewState();
                if (sortSelectedListener != null) {
                    sortSelectedListener.onSortSelected(sort);
                }
            }
        });
    }

    /**
     * 设置view显示隐藏
     * @return int
     */
    public int changeViewState() {
        // There is no empty-list check here. The result is VISIBLE only when this call showed the
        // panel; otherwise it is GONE.
        int state = View.GONE;
        if (mView != null) {

            if (View.GONE == mView.getVisibility()) {
                state = View.VISIBLE;
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
            }
        }
        return state;
    }

    @Override
    public void onClick(View v) {
        goneView();
    }

    /**
     * 设置排序选中监听
     */
    public void setSortSelectedListener(SortSelectedListener sortSelectedListener) {
        this.sortSelectedListener = sortSelectedListener;
    }

    /**
     * 隐藏排序列表
     */
    public void goneView(){
        // Only a visible panel is hidden, so the null "no choice" callback fires once per open.
        if(mView != null && View.GONE != mView.getVisibility()){
            mView.setVisibility(View.GONE);
            if (sortSelectedListener != null) {
                sortSelectedListener.onSortSelected(null);
            }
        }
    }

}
