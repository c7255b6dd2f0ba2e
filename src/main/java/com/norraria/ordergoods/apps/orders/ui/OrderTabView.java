package com.norraria.ordergoods.apps.orders.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.orders.entity.OrderTab;

import java.util.ArrayList;

/**
 * 订单TabView
 */
public class OrderTabView {

    /**
     * The index of each entry matches the index in textViews and bottomLines. selectTab relies on
     * this.
     */
    private ArrayList<OrderTab> tabs;
    private ArrayList<TextView> textViews;
    private ArrayList<TextView> bottomLines;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private LinearLayout linearLayout;
    private OrderTabOnClick tabOnClick;
    private int width;
    /**
     * Used only while the tabs are built, and selectTab does not update it. Tab 0 starts selected.
     */
    private int selectPosition = 0;
    private int color = Color.rgb(51, 51, 51);
    private int color4Selected = Color.rgb(255, 85, 85);

    public OrderTabView(ArrayList<OrderTab> tabs, LinearLayout linearLayout, Activity activity, OrderTabOnClick tabOnClick) {

        this.tabs = tabs;
        this.linearLayout = linearLayout;
        this.activity = activity;
        this.tabOnClick = tabOnClick;

        layoutInflater = this.activity.getLayoutInflater();
        int size = tabs.size();
        // Integer division, so tabs must be non-empty. For example, 1080 / 7 = 154 px per tab,
        // leaving 2 px unused.
        width = BaseActivity.screenWidth/size;
        bottomLines = new ArrayList<TextView>();
        textViews = new ArrayList<TextView>();
        for (int i = 0; i < size; i ++){
            addView(i);
        }
    }

    private void addView(final int position){
        OrderTab orderState = tabs.get(position);

        View view = layoutInflater.inflate(R.layout.item_order_tab, null);
        // Added before getLayoutParams is called, so that the view carries the
        // LinearLayout.LayoutParams cast below. Inflating with a null parent gives none.
        linearLayout.addView(view);
        TextView textView4Name = (TextView) view.findViewById(R.id.item_order_tab_name);
        TextView bottomLine = (TextView) view.findViewById(R.id.item_order_tab_bottom_line);
        textView4Name.setText(orderState.getTitle());
        if (position == selectPosition){
            bottomLine.setVisibility(View.VISIBLE);
            textView4Name.setTextColor(color4Selected);
        } else {
            textView4Name.setTextColor(color);
            bottomLine.setVisibility(View.GONE);
        }
        bottomLines.add(bottomLine);
        textViews.add(textView4Name);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabOnClick != null){
                    // The highlight moves only when the callback returns true. With a null
                    // callback, clicks do nothing.
                    if (tabOnClick.tabClick(position)){
                        selectTab(position);
                    }
                }
            }
        });
    }

    /**
     * An index outside 0..size-1 leaves every tab unhighlighted.
     */
    public void selectTab(int index){
        int size = tabs.size();
        for (int i = 0; i < size; i ++){
            if (index == i){
                bottomLines.get(i).setVisibility(View.VISIBLE);
                textViews.get(i).setTextColor(color4Selected);
            }else {
                textViews.get(i).setTextColor(color);
                bottomLines.get(i).setVisibility(View.GONE);
            }
        }
    }

    public interface OrderTabOnClick{
        public boolean tabClick(int position);
    }
}
