/*
 * Pager adapter with one banner_item page per entry of images, where each entry is a String URL or
 * an Integer resource id handed to BitmapUtil.setImageBitmap. Each getCount call re-inflates the
 * whole views list, and instantiateItem takes its page from that list by position, adds it to the
 * container and returns it as the page key. A click on a page's image reports its position to the
 * optional PagerClickListener.
 */
package com.norraria.ordergoods.apps.banner;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.R;

import java.util.ArrayList;

public class ImagesPagerAdapter extends PagerAdapter {
    private Activity activity;

    /**
     * Entries are expected to be String or Integer; any other type gives a null URL and an id of
     * 0.
     */
    private ArrayList<?> images;

    /**
     * Filled only by addViews, which getCount calls, so instantiateItem depends on getCount having
     * run first.
     */
    private ArrayList<View> views;

    private PagerClickListener mPagerClickListener;

    /**
     * 0 with the two-argument constructor; 1 switches images to FIT_CENTER, and any other value
     * keeps the layout's scale type.
     */
    private int imageType;

    public interface PagerClickListener {
        public void onPagerClick(int pager);
    }

    public ImagesPagerAdapter(Activity activity, ArrayList<?> images) {
        this.activity = activity;
        this.images = images;
    }

    public ImagesPagerAdapter(Activity activity, ArrayList<?> images,
            int imageType) {
        this.activity = activity;
        this.images = images;
        this.imageType = imageType;
    }

    /**
     * Replaces the list with size freshly inflated views, inflated with no parent so the ViewPager
     * can add them later.
     */
    public void addViews(int size) {
        views = new ArrayList<View>();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        for (int i = 0; i < size; i++) {
            View view = layoutInflater.inflate(R.layout.banner_item, null);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        int size = 0;
        if (activity != null && images != null) {
            size = images.size();
            // Side effect: with 3 images, every getCount call inflates 3 new views and drops the
            // previous ones.
            addViews(size);
        }
        return size;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The page's own view: getCount rebuilds views, so views.get(position) may be a fresh one.
        View view = (View) object;
        ((ViewPager) container).removeView(view);

    }

    @Override
    public View instantiateItem(View container, int position) {
        // position must be below the images size seen by the last getCount, or this lookup throws.
        View view = views.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.banner_img);
        Object object = images.get(position);
        String imageUrl = null;
        int imageId = 0;
        // At most one of these two branches matches, so exactly one of imageUrl and imageId
        // carries a value.
        if (object instanceof String) {
            imageUrl = object.toString();
        }
        if (object instanceof Integer) {
            imageId = (Integer) object;
        }
        if (imageType == 1) {
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        BitmapUtil.setImageBitmap(image, imageUrl, imageId);
        ((ViewPager) container).addView(view);
        // The listener goes on the image, not the page, and captures this page's position.
        image.setOnClickListener(new PagerOnClickListener(position));
        // Returns the same view that was added, so isViewFromObject matches it.
        return views.get(position);
    }

    public void setmPagerClickListener(PagerClickListener mPagerClickListener) {
        this.mPagerClickListener = mPagerClickListener;
    }

    public class PagerOnClickListener implements View.OnClickListener {
        private int mPager;

        public PagerOnClickListener(int pager) {
            this.mPager = pager;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after pages exist still gets clicks;
            // with none set, clicks are ignored.
            if (mPagerClickListener != null) {
                mPagerClickListener.onPagerClick(mPager);
            }
        }
    }

}
