/*
 * Entry screen for users who are not yet signed in. A ViewPager pages through four guide images
 * while two buttons open login or registration for a result. When either returns RESULT_OK, toNext
 * reads the shared current user from OrderGoodsApplication and picks the next screen from its
 * status and fill_user_info values, using the same chain SplashActivity follows after its checks
 * for a missing user.
 */
package com.norraria.ordergoods.apps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.banner.ImagesPagerAdapter;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.user.BaseInfoActivity;
import com.norraria.ordergoods.apps.user.LoginActivity;
import com.norraria.ordergoods.apps.user.RegisterActivity;
import com.norraria.ordergoods.apps.user.RegisterFailedActivity;
import com.norraria.ordergoods.apps.user.RegisterSuccessActivity;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;

public class RouterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the login and registration screens. onActivityResult never checks them, so
     * any RESULT_OK return runs toNext again, including returns from the screens toNext opens with
     * 111 and 112.
     */
    private final int login = 66;
    private final int register = 99;

    private ArrayList<Integer> guides;
    ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_router);
            initView();
    }

    public void initView() {
        // The order of adds is the page order in the pager, so guide_1 is the first page shown.
        guides = new ArrayList<Integer>();
        guides.add(R.mipmap.guide_1);
        guides.add(R.mipmap.guide_2);
        guides.add(R.mipmap.guide_3);
        guides.add(R.mipmap.guide_4);
        findViewById(R.id.router_login).setOnClickListener(this);
        findViewById(R.id.router_register).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagesPagerAdapter(this,guides));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.router_login:
                toLogin();
                break;
            case R.id.router_register:
                toRegister();
                break;
            default:
                break;
        }
    }

    private void toLogin() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivityForResult(intent, login);
    }

    private void toRegister() {
        Intent intent = new Intent(this,RegisterActivity.class);
        startActivityForResult(intent, register);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode) {
            toNext();
        }
    }

    /**
     * Branches are checked in order, so status wins over fill_user_info. Status "1" opens
     * MainActivity and finishes this screen, status "2" opens RegisterFailedActivity, and only
     * then does fill_user_info "0" open BaseInfoActivity; anything else opens
     * RegisterSuccessActivity. currentUser is dereferenced directly, so the returning screen must
     * have set it.
     */
    public void toNext() {
        if(StringUtil.equals("1", OrderGoodsApplication.instance.currentUser.getStatus())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }else if(StringUtil.equals("2", OrderGoodsApplication.instance.currentUser.getStatus())) {
            Intent intent = new Intent(this, RegisterFailedActivity.class);
            startActivityForResult(intent, 111);
        }else if(StringUtil.equals("0", OrderGoodsApplication.instance.currentUser.getFill_user_info())) {
            Intent intent = new Intent(this, BaseInfoActivity.class);
            startActivityForResult(intent, 112);
        }else {
            Intent intent = new Intent(this, RegisterSuccessActivity.class);
            startActivity(intent);
        }
    }
}
