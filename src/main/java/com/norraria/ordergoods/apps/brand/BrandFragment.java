/*
 * A drop-down panel that lists brand names and reports the one the user picks. newFragment or
 * setBrands supplies the list, and both put "全部品牌" at index 0. onCreateView builds the list view
 * and starts hidden. changeViewState toggles the panel, and a row tap hands the brand to
 * BrandSelectedListener. A tap on the background calls goneView, which hides the panel and reports
 * null to the listener, so a caller can tell dismissal apart from a choice.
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
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

/**
 * 品牌筛选列表
 * <p/>
 */
public class BrandFragment extends LLFragment implements View.OnClickListener {
    private ListView brandListView; //品牌列表
    BrandListAdapter brandListAdapter;
    ArrayList<String> brands;

    BrandSelectedListener brandSelectedListener;//品牌列表选中监听

    public interface BrandSelectedListener {

        /**
         * 品牌列表,点击后执行,执行后关闭页面
         */
        void onBrandSelected(String brand);
    }

    /**
     * Only the reference is stored; initView later inserts the all-brands entry into this same
     * list.
     */
    public static BrandFragment newFragment(ArrayList<String> brands) {
        BrandFragment fragment = new BrandFragment();
        fragment.brands = brands;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_brand, null);
        initView();
        // The panel starts hidden; the first changeViewState call shows it, as long as there is at
        // least one real brand.
        mView.setVisibility(View.GONE);
        return mView;
    }

    /**
     * 页面控件初始化
     */
    public void initView() {
        brandListView = (ListView) mView.findViewById(R.id.brand_listView);
        // The background area around the list closes the panel through onClick and goneView.
        mView.findViewById(R.id.brand_bg).setOnClickListener(this);

        // "全部品牌" always sits at index 0, once: a list that has it already (a view made again) is
        // kept. A non-empty list is changed in place, so the list passed to newFragment gets the
        // entry too.
        if(brands == null || brands.size() == 0){
            brands = new ArrayList<String>();
            brands.add("全部品牌");
        }else if (!"全部品牌".equals(brands.get(0))) {
            brands.add(0,"全部品牌");
        }
        brandListAdapter = new BrandListAdapter(mActivity, brands);
        brandListView.setAdapter(brandListAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the all-brands entry, so tapping row 0 reports "全部品牌" itself,
                // not null.
                String brand = brands.get(position);
                brandListAdapter.setSelBrand(brand);
                // A row can only be tapped while the panel is visible, so this toggle hides it
                // before the listener runs.
                changeViewState();
                if (brandSelectedListener != null) {
                    brandSelectedListener.onBrandSelected(brand);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        goneView();
    }

    /**
     * 设置品牌选中监听
     */
    public void setBrandSelectedListener(BrandSelectedListener brandSelectedListener) {
        this.brandSelectedListener = brandSelectedListener;
    }

    /**
     * 重设 品牌列表
     */
    public void setBrands(ArrayList<String> brands){

        // Same rule as initView: an empty or null argument is replaced by a fresh list holding
        // only the all-brands entry. A non-empty one is changed in place.
        if(brands == null || brands.size() == 0){
            brands = new ArrayList<>();
            brands.add("全部品牌");
        }else if (!"全部品牌".equals(brands.get(0))) {
            brands.add(0,"全部品牌");
        }

        this.brands = brands;
        // Before onCreateView the view is null, so only the field is stored and initView builds
        // the adapter from it later.
        if(brandListView != null){
            brandListAdapter = new BrandListAdapter(mActivity,this.brands);
            brandListView.setAdapter(brandListAdapter);
        }
    }

    /**
     * 设置view显示隐藏
     * @return  -- int
     */
    public int changeViewState() {
        // Returns VISIBLE only when this call showed the panel; hiding it, an empty brand list or
        // a missing view all return GONE.
        int state = View.GONE;
        if (mView != null) {

            // The list holds at least the all-brands entry, so one entry means no brands.
            if(brands == null || brands.size() <= 1){
                LLToast.showToast(mActivity,"暂无相关品牌");
                return state;
            }

            if (View.GONE == mView.getVisibility()) {
                state = View.VISIBLE;
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
            }
        }

        return state;
    }

    /**
     * 隐藏品牌
     */
    public void goneView(){
        // Acts only on a visible panel, so repeated calls notify the listener once.
        if(mView != null && View.GONE != mView.getVisibility()){
            mView.setVisibility(View.GONE);
            if (brandSelectedListener != null) {
                brandSelectedListener.onBrandSelected(null);
            }
        }
    }

}
