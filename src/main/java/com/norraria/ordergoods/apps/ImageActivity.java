/*
 * Full-screen viewer for one image: toMe puts the URL into the launch Intent, onCreate reads it
 * back to load the picture, and a tap finishes the activity.
 */
package com.norraria.ordergoods.apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;

/**
 * 查看大图: shows one image from its URL. A tap on the image closes the screen.
 */
public class ImageActivity extends BaseActivity {

    /**
     * Extra key shared by toMe and initView; both must use it for the URL to arrive.
     */
    private static final String IMAGE_URL = "URL";

    public static void toMe(Activity activity, String url) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra(IMAGE_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initView();
    }

    public void initView() {
        ImageView photo = (ImageView) findViewById(R.id.iv_photo);
        // FIT_CENTER scales the whole image into the view without cropping, keeping its aspect
        // ratio.
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        BitmapUtil.setImageBitmap(photo, getIntent().getStringExtra(IMAGE_URL));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
