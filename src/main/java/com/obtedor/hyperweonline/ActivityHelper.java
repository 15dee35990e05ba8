/*
 * Static helpers give every screen the user id kept in default shared preferences, the bundled
 * typeface, toolbar titles, the cart button and a browser link to a shop page. An instance wraps
 * one AppCompatActivity for the calls that need its support action bar. The cart button's count
 * comes from DatabaseHelper's open cart, so refreshState has to run again after the cart changes
 * for the label to follow. setTitle and initBackButton call getSupportActionBar directly, so the
 * activity must have installed its toolbar as the support action bar before calling them.
 */
package com.obtedor.hyperweonline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obtedor.hyperweonline.Util.DatabaseHelper;

/** What the screens share: the user, the typeface, the toolbar and its cart button. */
public class ActivityHelper {

    private final AppCompatActivity activity;

    public ActivityHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** "0" when no user is logged in. */
    public static String getUserId(Context context) {
        // CartAdapter compares this value with "0" on every tap, so any stored id equal to "0" is
        // treated as a guest.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "0");
    }

    public static Typeface getTypeface(Context context) {
        // A new Typeface is created from assets on every call, and the font file has to ship in
        // assets under exactly this name.
        return Typeface.createFromAsset(context.getAssets(), "DejaVuSans.ttf");
    }

    public static void setToolbarTitle(View root, int res, Activity activity) {
        ((Toolbar) root.findViewById(R.id.appbar)).setTitle(activity.getString(res));
    }

    /** Shows the toolbar's cart button, where there is one, with the count of the cart's items. */
    public static void refreshState(final Activity activity) {
        TextView cartButton = activity.findViewById(R.id.btn_cart);
        // Screens whose layout has no btn_cart are left unchanged.
        if (cartButton != null) {
            DatabaseHelper db = new DatabaseHelper(activity);
            // The database is opened and closed around this single query, so no handle outlives
            // the call.
            db.openDatabase();
            // Only rows of cart "0" are summed by their count column; for example, rows with
            // counts 2 and 1 give the label followed by " 3".
            cartButton.setText(activity.getString(R.string.sabadkhrid) + " " + db.getCartCount("0"));
            db.close();
            cartButton.setVisibility(View.VISIBLE);
            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home is the launcher that shows the cart, so the button always returns
                    // there.
                    activity.startActivity(new Intent(activity, Home.class));
                }
            });
        }
    }

    public static void openShopLink(Activity activity, String shopId) {
        // The shop id is appended as given to the configured base URL, and the system chooses
        // which app handles the ACTION_VIEW link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.url) + "shop.php?id=" + shopId)));
    }

    public void setTitle(String title) {
        activity.getSupportActionBar().setTitle(title);
    }

    public void initBackButton() {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((Toolbar) activity.findViewById(R.id.appbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing, rather than navigating up, returns to whichever screen started this
                // one; ShopDetailsTest checks this through the toolbar's navigation icon.
                activity.finish();
            }
        });
    }

    public void initMenuButtons() {
        refreshState(activity);
    }
}
