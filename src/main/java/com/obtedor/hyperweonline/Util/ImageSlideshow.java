/*
 * The constructor does all the work. It builds a ViewPager whose adapter loads each named image
 * from the server's Opitures folder with Glide, adds the pager to the activity's frm_slideshow
 * container, and starts a Handler loop that advances one page every DELAY milliseconds. The
 * activity must already have set a layout that contains frm_slideshow. The loop stops rescheduling
 * itself once the activity is finishing.
 */
package com.obtedor.hyperweonline.Util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obtedor.hyperweonline.R;

/** Shows the images in a pager inside frm_slideshow, moving to the next every few seconds. */
public class ImageSlideshow {

    /**
     * Milliseconds between page changes, and also before the first change.
     */
    private static final int DELAY = 4000;

    public ImageSlideshow(final Activity activity, final String[] images, final View.OnClickListener onClick) {
        final ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (onClick != null) {
                    // One listener serves every page; with null the images are not tappable.
                    image.setOnClickListener(onClick);
                }
                Glide.with(activity).load(activity.getString(R.string.url) + "Opitures/" + images[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ((ViewGroup) activity.findViewById(R.id.frm_slideshow)).addView(pager);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    // The modulo wraps back to the start, so with 3 images page 2 moves to (2 + 1)
                    // % 3 = 0.
                    pager.setCurrentItem((pager.getCurrentItem() + 1) % images.length);
                    // Reposting this same Runnable keeps a single chain going; once the check
                    // above fails, the chain ends.
                    handler.postDelayed(this, DELAY);
                }
            }
        }, DELAY);
    }
}
