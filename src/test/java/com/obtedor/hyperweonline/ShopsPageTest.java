/*
 * Drives the ShopsPage activity under Robolectric against the shop data the test server serves,
 * checking its tabs, image slideshow, info link and toolbar cart count. Each test starts the page
 * for one shop id through open, then reads page fragments through tab. Shop "1" has products and
 * two images; shop "2" has other products and none.
 */
package com.obtedor.hyperweonline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtedor.hyperweonline.Util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class ShopsPageTest extends ServerTest {

    /**
     * setup() runs the activity through create, start and resume, so the page is already showing
     * before settle and any assertion.
     */
    private ActivityController<ShopsPage> open(String shopId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopsPage.class)
                .putExtra("shopId", shopId).putExtra("onvan", "یاس")
                .putExtra("tozih", "خشکبار تازه").putExtra("zaman", "۸ تا ۲۲");
        ActivityController<ShopsPage> page = Robolectric.buildActivity(ShopsPage.class, intent).setup();
        settle();
        return page;
    }

    /**
     * The tests cast the result, so position 0 must give a ListView and position 1 a ViewGroup.
     */
    private View tab(ShopsPage page, int position) {
        Fragment tab = (Fragment) ((ViewPager) page.findViewById(R.id.act_shoppage_vp)).getAdapter()
                .instantiateItem(page.findViewById(R.id.act_shoppage_vp), position);
        return tab.getView();
    }

    @Test
    public void tabsListProducts() {
        ShopsPage page = open("1").get();
        TabLayout tabs = page.findViewById(R.id.tab_shopspage);
        assertEquals(2, tabs.getTabCount());
        assertEquals("یاس", tabs.getTabAt(0).getText());
        assertEquals("اطلاعات فروشگاه", tabs.getTabAt(1).getText());
        ListView products = (ListView) tab(page, 0);
        // Items are "name – price" strings, in the order the server lists shop 1's products.
        assertEquals("برنج – 95000", products.getAdapter().getItem(0));
        assertEquals("پسته – 420000", products.getAdapter().getItem(1));
    }

    @Test
    public void productsReloadOnStart() {
        ActivityController<ShopsPage> page = open("2");
        ListView products = (ListView) tab(page.get(), 0);
        // With the adapter dropped, the later check passes only if the page sets a new adapter on
        // this same ListView after restart, start and resume.
        products.setAdapter(null);
        page.pause().stop().restart().start().resume();
        settle();
        assertEquals("نان سنگک – 8000", products.getAdapter().getItem(0));
    }

    @Test
    public void galleryShowsImagesInTurn() {
        ShopsPage page = open("1").get();
        ViewGroup frame = page.findViewById(R.id.frm_slideshow);
        assertEquals(View.VISIBLE, frame.getVisibility());
        ViewPager slides = (ViewPager) frame.getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount());
        // Idling the main looper for five seconds lets the timed slide change run, moving the
        // pager from index 0 to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, slides.getCurrentItem());
        // Shop "2" has no gallery images, so its slideshow frame is hidden.
        assertEquals(View.GONE, open("2").get().findViewById(R.id.frm_slideshow).getVisibility());
    }

    @Test
    public void infoTabOpensDetails() {
        ShopsPage page = open("1").get();
        ViewGroup info = (ViewGroup) tab(page, 1);
        assertEquals("خشکبار تازه", ((TextView) info.getChildAt(0)).getText());
        // The "zaman" extra is shown after the "ساعت کاری: " prefix.
        assertEquals("ساعت کاری: ۸ تا ۲۲", ((TextView) info.getChildAt(1)).getText());
        // The third child is the link, and its intent must carry the shopId the page was opened
        // with.
        Intent details = click(page, info.getChildAt(2));
        assertEquals(ShopDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("shopId"));
    }

    @Test
    public void toolbarShowsCartCount() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The row is written before open, so it already exists when the page first shows the cart
        // count of 3.
        db.getWritableDatabase().execSQL("INSERT INTO cart VALUES ('1', 'p', 3, 10, '0')");
        ShopsPage page = open("1").get();
        TextView cart = page.findViewById(R.id.btn_cart);
        assertEquals("سبد خرید 3", cart.getText());
        assertEquals(Home.class.getName(), click(page, cart).getComponent().getClassName());
    }
}
