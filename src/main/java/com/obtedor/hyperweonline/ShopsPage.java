/*
 * Hosts a shop's page as two swipeable tabs, a products list and a shop-info view, above an image
 * slideshow that appears only when the shop has gallery images. Both fragments receive the same
 * Bundle, copied from the launching intent's extras. onCreate reads the extras, links the tab
 * strip to the pager and posts the pager setup to run later on the UI thread, then fetches the
 * gallery. Each onStart calls refresh, which updates shared state through ActivityHelper and
 * reloads the products fragment once it exists.
 */
package com.obtedor.hyperweonline;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtedor.hyperweonline.Util.ImageSlideshow;
import com.obtedor.hyperweonline.Util.JsonRequestTask;
import com.obtedor.hyperweonline.Util.RefreshListener;
import com.obtedor.hyperweonline.Util.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopsPage extends AppCompatActivity implements RefreshListener {

    /**
     * Assigned in initViews and read by setupPager, so the pager can only be built after initViews
     * has run.
     */
    Bundle extras;
    private ViewPager viewPager;
    private String shopId;
    private TabLayout tabLayout;
    /**
     * Kept so that refresh can reload it; it is null until the posted setupPager runs, and a
     * refresh before then skips the reload.
     */
    private ShopProductsFragment productsFragment;

    /**
     * Copies nine string extras into one Bundle that serves as the arguments of both fragments; a
     * missing extra is stored as null. The products tab is titled with the onvan extra and the
     * info tab with a fixed title, and the tab order follows the order of the addFragment calls.
     */
    private void setupPager(ViewPager vp) {
        Bundle bundleProducts = new Bundle();
        bundleProducts.putString("catId", extras.getString("catId"));
        bundleProducts.putString("chooseId", extras.getString("chooseId"));
        bundleProducts.putString("onvan", extras.getString("onvan"));
        bundleProducts.putString("shopId", extras.getString("shopId"));
        bundleProducts.putString("zaman", extras.getString("zaman"));
        bundleProducts.putString("img", extras.getString("img"));
        bundleProducts.putString("getIsOpen", extras.getString("getIsOpen"));
        bundleProducts.putString("fromShops", extras.getString("fromShops"));
        bundleProducts.putString("tozih", extras.getString("tozih"));
        productsFragment = new ShopProductsFragment();
        productsFragment.setArguments(bundleProducts);

        Fragment infoFragment = new ShopInfoFragment();
        infoFragment.setArguments(bundleProducts);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(productsFragment, extras.getString("onvan"));
        adapter.addFragment(infoFragment, "اطلاعات فروشگاه");
        vp.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that only addFragment fills, so index i in
     * each list describes the same page and getCount matches both lists.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    private void initViews(){
        extras = getIntent().getExtras();
        shopId = extras.getString("shopId");
        viewPager = findViewById(R.id.act_shoppage_vp);
        tabLayout = findViewById(R.id.tab_shopspage);
        tabLayout.setupWithViewPager(viewPager);
        // The pager is built in a posted Runnable, so it runs on the UI thread after initViews has
        // returned rather than inside it.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setupPager(viewPager);
            }
        });
    }

    /**
     * Fetches the shop gallery and, when the images array has at least one entry, shows the
     * slideshow frame and starts an ImageSlideshow over the image names. Example: images
     * [{"img":"a.jpg"},{"img":"b.jpg"}] gives {"a.jpg","b.jpg"}. A connectivity marker, a missing
     * images array or an empty array leave the frame as the layout defines it.
     */
    private void loadGallery(){
        // random number appended to the url so the response is not cached
        long n = (long) Math.floor(Math.random() * 9000000000L) + 1000000000;
        new JsonRequestTask(new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("errordade")) {
                    try {
                        JSONObject main = new JSONObject(response);
                        JSONArray images = main.optJSONArray("images");
                        if (images != null) {
                            final String[] imagesToShow = new String[images.length()];
                            for (int i = 0; i < images.length(); i++) {
                                JSONObject img = images.optJSONObject(i);
                                imagesToShow[i] = img.optString("img");
                            }
                            if(imagesToShow.length>0){
                                findViewById(R.id.frm_slideshow).setVisibility(View.VISIBLE);
                                new ImageSlideshow(ShopsPage.this,imagesToShow,null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, false, this, "").execute(getString(R.string.url)+"/getShopGallery.php?id="+shopId+"&n="+n);
    }

    @Override
    public void refresh() {
        // Shared state is refreshed first, then the products list is reloaded if the fragment
        // exists.
        ActivityHelper.refreshState(this);
        if(productsFragment!=null)
        productsFragment.reload();
    }

    /**
     * Window flags are applied before super.onCreate, and requestWindowFeature comes before
     * setContentView as the framework requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shopspage);
        initViews();
        loadGallery();
    }

    /**
     * refresh runs on every start, including the first, so the product list reloads whenever the
     * activity returns to the foreground after its fragment exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refresh();
    }
}
