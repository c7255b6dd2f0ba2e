/*
 * Base fragment that reports page start and end to TCAgent, using a page name that
 * AppConstant.getPageName derives from its class name. It also offers refreshData as a hook for
 * subclasses.
 */
package com.norraria.ordergoods;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norraria.ordergoods.constants.AppConstant;
import com.tendcloud.tenddata.TCAgent;

public class LLFragment extends Fragment{
	
	/**
	 * 刷数据
	 */
	public void refreshData(){
		
	}
	
	public View mView;
	/**
	 * Set per instance when constructed, so it holds the concrete subclass's simple name.
	 */
	public String className =  getClass().getSimpleName();
	public BaseActivity mActivity;

    @Override
    public void onResume() {
        super.onResume();
        if(mActivity == null){
       	 	// The host must be a BaseActivity, or this cast fails. onPause reuses the value cached
       	 	// here.
       	 	mActivity = (BaseActivity) getActivity();
       	 }
        TCAgent.onPageStart(mActivity, AppConstant.getPageName(className));
    }
    
    @Override
    public void onPause() {
        super.onPause();
		TCAgent.onPageEnd(mActivity, AppConstant.getPageName(className));
    }
}
