/*
 * Robolectric tests of ShopDetailsActivity against ShopServer. open starts the activity with a
 * "shopId" extra and settles its request, text reads one field, and opened clicks a view and
 * returns the data URI of the intent it started. Shop "1" is expected to show every field and
 * link. Shop "2" is expected to fall back to the default logo, a dimmed routing label and social
 * icons, a hidden map and the mobile number for calls. The toolbar set up through ActivityHelper
 * is checked too.
 */
package com.obtedor.hyperweonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class ShopDetailsTest extends ServerTest {

    private ShopDetailsActivity open(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("shopId", shopId);
        // setup runs create, start and resume, so the request has already been sent when settle
        // delivers its answer.
        ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
        settle();
        return details;
    }

    private static String text(ShopDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static String opened(ShopDetailsActivity details, int id) {
        // Takes the data string of the next started activity; a view that starts nothing makes
        // this throw a NullPointerException.
        return click(details, details.findViewById(id)).getDataString();
    }

    @Test
    public void showsShopAndClosesLoader() throws Exception {
        ShopDetailsActivity details = open("1");
        assertEquals("فروشگاه یاس", text(details, R.id.tv_shopinfo_name));
        assertEquals("ارسال در همان روز", text(details, R.id.tv_shopinfo_info));
        assertEquals("درباره ما \nفروش مواد غذایی و خشکبار", text(details, R.id.tv_shopinfo_about));
        assertEquals("  09120000001  ", text(details, R.id.tv_shopinfo_mobile));
        assertEquals("  02100000001  ", text(details, R.id.tv_shopinfo_telmatn));
        assertEquals("  تهران، خیابان آزادی", text(details, R.id.tv_shopinfo_address));
        assertEquals("  سوپرمارکت", text(details, R.id.tv_shopinfo_cat));
        assertEquals("3", text(details, R.id.tv_shopinfo_likes));
        assertEquals("1", text(details, R.id.tv_shopinfo_dislikes));
        assertEquals("4", text(details, R.id.tv_shopinfo_comments));
        assertEquals(View.VISIBLE, details.findViewById(R.id.sc_shopinfo).getVisibility());
        // The loader dialog is expected to be closed once the answer has been shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        details = open("2");
        // Shop "2" is expected to keep the built-in shopinfo_profile drawable as its logo.
        assertEquals(R.drawable.shopinfo_profile,
                shadowOf(((ImageView) details.findViewById(R.id.img_shopinfo_logo)).getDrawable()).getCreatedFromResId());
        // An id the server cannot answer properly still leaves the scroll view visible and the
        // loader closed.
        details = open("malformed");
        assertEquals(View.VISIBLE, details.findViewById(R.id.sc_shopinfo).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the server stopped the request fails; the loader is expected to close and a
        // connection toast to appear.
        ShopServer.stop();
        open("1");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("اتصال اینترنت را بررسی کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routingFollowsLocation() {
        // Shop "1" opens a geo URI built from its coordinates. Shop "2" dims the routing label to
        // alpha 0.4 and hides the map.
        assertEquals("geo:35.70010,51.33890", opened(open("1"), R.id.tv_shopinfo_routing));
        ShopDetailsActivity details = open("2");
        assertEquals(0.4f, details.findViewById(R.id.tv_shopinfo_routing).getAlpha(), 0);
        assertEquals(View.GONE, details.findViewById(R.id.map_shopinfo).getVisibility());
    }

    @Test
    public void smsAndPhoneFallBackToMobile() {
        ShopDetailsActivity details = open("1");
        // SMS always goes to the mobile number. The phone link uses the landline for shop "1" and
        // falls back to the mobile number for shop "2".
        assertEquals("sms:09120000001", opened(details, R.id.tv_shopinfo_sms));
        assertEquals("tel:02100000001", opened(details, R.id.tv_shopinfo_tel));
        assertEquals("tel:09120000002", opened(open("2"), R.id.tv_shopinfo_tel));
    }

    @Test
    public void votesNeedMemberAndCountOnce() {
        ShopDetailsActivity details = open("1");
        // A guest's vote only brings a toast and leaves the count unchanged.
        details.findViewById(R.id.tv_shopinfo_likes).performClick();
        assertEquals("تنها کاربران عضو میتوانند عملیات را انجام دهند", ShadowToast.getTextOfLatestToast());
        login("5");
        details.findViewById(R.id.tv_shopinfo_likes).performClick();
        settle();
        // The like by user "5" raises likes from 3 to 4 once settle delivers the vote's answer.
        assertEquals("4", text(details, R.id.tv_shopinfo_likes));
        login("6");
        details.findViewById(R.id.tv_shopinfo_dislikes).performClick();
        settle();
        assertEquals("4", text(details, R.id.tv_shopinfo_likes));
        // The dislike by user "6" raises dislikes from 1 to 2 and leaves likes at 4. When the same
        // user votes again, a different toast is expected.
        assertEquals("2", text(details, R.id.tv_shopinfo_dislikes));
        details.findViewById(R.id.tv_shopinfo_likes).performClick();
        settle();
        assertEquals("شما قبلا نظر خود را ثبت کرده اید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsOpenWithShop() {
        ShopDetailsActivity details = open("1");
        Intent comments = click(details, details.findViewById(R.id.tv_shopinfo_comments));
        assertEquals(Comments.class.getName(), comments.getComponent().getClassName());
        // Comments is expected to receive the shop id as the int extra "id" and the shop name and
        // admins as strings.
        assertEquals(1, comments.getIntExtra("id", 0));
        assertEquals("فروشگاه یاس", comments.getStringExtra("onvan"));
        assertEquals("admin", comments.getStringExtra("admins"));
    }

    @Test
    public void linksOpenOrDim() {
        ShopDetailsActivity details = open("1");
        assertEquals("https://wa.me/989120000001", opened(details, R.id.img_shopinfo_whasapp));
        assertEquals("https://wa.me/989120000001", opened(details, R.id.tv_shopinfo_msg_whats));
        assertEquals("https://instagram.com/yas", opened(details, R.id.img_shopinfo_instagram));
        assertEquals("https://t.me/yas", opened(details, R.id.img_shopinfo_telegram));
        assertEquals("https://aparat.com/yas", opened(details, R.id.img_shopinfo_aparat));
        assertEquals("https://facebook.com/yas", opened(details, R.id.img_shopinfo_facebook));
        // Both log images are expected to open the shop page under the configured base URL, the
        // link ActivityHelper.openShopLink builds.
        assertEquals("http://localhost:8765/shop.php?id=1", opened(details, R.id.img_shopinfo_log));
        assertEquals("http://localhost:8765/shop.php?id=1", opened(details, R.id.img_shopinfo_log2));
        details = open("2");
        // For shop "2", all six social views are expected to be dimmed to alpha 0.4.
        for (int id : new int[]{R.id.img_shopinfo_whasapp, R.id.tv_shopinfo_msg_whats, R.id.img_shopinfo_instagram,
                R.id.img_shopinfo_telegram, R.id.img_shopinfo_aparat, R.id.img_shopinfo_facebook}) {
            assertEquals(0.4f, details.findViewById(id).getAlpha(), 0);
        }
    }

    @Test
    public void toolbarTitleBackAndCart() {
        ShopDetailsActivity details = open("1");
        Toolbar toolbar = details.findViewById(R.id.appbar);
        assertEquals("اطلاعات فروشگاه", toolbar.getTitle());
        // The cart button set up by ActivityHelper.refreshState leads back to Home.
        assertEquals(Home.class.getName(), click(details, details.findViewById(R.id.btn_cart)).getComponent().getClassName());
        // The toolbar's navigation icon is an ImageButton child, so clicking the ImageButtons
        // triggers the listener from initBackButton, which finishes the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(details.isFinishing());
    }
}
