/*
 * Rebuilds a LinearLayout with one inflated key/value row per ProductParam. Entries whose key or
 * value is empty are skipped, and the rest are trimmed before display.
 */
package com.norraria.ordergoods.apps.product;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;

public class ProductViewUtil {

	public static void addParamsView(Activity activity,LinearLayout container,
			ArrayList<ProductParam> paramList,boolean isShowAll){
		// The container is cleared first so that repeated calls replace the rows instead of
		// stacking them. A null or empty list therefore leaves it empty.
		container.removeAllViews();
		if(paramList==null){
			return;
		}
		int size=paramList.size();
		if(size==0){
			return;
		}
		
		LayoutInflater inflater=activity.getLayoutInflater();
		for(int i=0;i<size;i++){
			ProductParam param=paramList.get(i);
			String key=param.getKey();
			String value=param.getValue();
			if(StringUtil.isNull(key)||StringUtil.isNull(value)){
				continue;
			}
			// Each row is inflated without a parent and added to the container before its texts
			// are filled.
			View itemView=inflater.inflate(R.layout.product_param_item, null);
			container.addView(itemView);
			TextView keyText=(TextView)itemView.findViewById(R.id.product_param_item_key);
			TextView valueText=(TextView)itemView.findViewById(R.id.product_param_item_value);
			keyText.setText(key.trim());
			valueText.setText(value.trim());
		}
	}
}
