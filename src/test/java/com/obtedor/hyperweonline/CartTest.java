/*
 * Robolectric tests of the cart screen. Each test seeds rows straight into the cart table through
 * addRow, opens Home against ShopServer, runs pending answers with settle, and then checks the
 * rows of rc_sabad_s2, the empty notice, toasts, dialogs and started activities. databaseRules
 * calls DatabaseHelper's queries directly.
 */
package com.obtedor.hyperweonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obtedor.hyperweonline.Util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class CartTest extends ServerTest {

    /**
     * Uses the same cart.db as the app, so rows added here are what Home reads.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    private void addRow(String shopId, int count, int price, String cart) {
        db.getWritableDatabase().execSQL("INSERT INTO cart VALUES (?, 'p', ?, ?, ?)", new Object[]{shopId, count, price, cart});
    }

    private Home openHome() {
        Home home = Robolectric.setupActivity(Home.class);
        // Delivers the server answers to requests the activity made during setup.
        settle();
        return home;
    }

    private View row(Home home, int position) {
        return ((RecyclerView) home.findViewById(R.id.rc_sabad_s2)).getChildAt(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsKnownShopsWithTitle() {
        // Shop "1" totals 2 × 1000 + 1 × 500 = 2500 over 2 + 1 = 3 items, which the first row
        // shows. Shop "99" is also seeded, but only the first two rows are checked.
        addRow("1", 2, 1000, "0");
        addRow("1", 1, 500, "0");
        addRow("2", 3, 8000, "0");
        addRow("99", 1, 10, "0");
        Home home = openHome();
        View first = row(home, 0);
        assertEquals("فروشگاه یاس", text(first, R.id.tv_cart_name));
        assertEquals("تعداد کالا: 3", text(first, R.id.tv_cart_count));
        assertEquals("جمع: 2500 تومان", text(first, R.id.tv_cart_total));
        assertEquals("ارسال رایگان از 200000 تومان", text(first, R.id.tv_cart_marzfree));
        assertEquals("نانوایی سنگک", text(row(home, 1), R.id.tv_cart_name));
        assertEquals("سبد خرید", ((Toolbar) home.findViewById(R.id.appbar)).getTitle());
    }

    @Test
    public void emptyCartShowsNotice() {
        Home home = openHome();
        // With nothing seeded, the noitem panel is expected visible and its text set in a
        // non-default typeface.
        assertEquals(View.VISIBLE, home.findViewById(R.id.noitem).getVisibility());
        Typeface typeface = ((TextView) home.findViewById(R.id.tvnoitem)).getTypeface();
        assertNotEquals(Typeface.DEFAULT, typeface);
    }

    @Test
    public void unknownShopsClearOpenCart() {
        addRow("1", 1, 10, "0");
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        settle();
        // The helper needs its own open handle before clearCart. This removes the shop "1" row
        // that the first setup already showed.
        db.openDatabase();
        db.clearCart("0");
        addRow("99", 1, 10, "0");
        addRow("99", 1, 10, "1");
        // Pausing and resuming runs Home.onResume, which refreshes the cart fragment against the
        // new rows.
        controller.pause().resume();
        settle();
        // Only cart "0" is expected to be emptied: cart "1" keeps its count of 1, the list has no
        // rows and the notice shows.
        assertEquals(0, db.getCartCount("0"));
        assertEquals(1, db.getCartCount("1"));
        assertEquals(0, ((RecyclerView) controller.get().findViewById(R.id.rc_sabad_s2)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.noitem).getVisibility());
    }

    @Test
    public void serverDownShowsToast() throws Exception {
        // Stopping the server before Home opens makes the cart's request fail, so JsonRequestTask
        // hands over its failure marker.
        ShopServer.stop();
        addRow("1", 1, 10, "0");
        openHome();
        assertEquals("اتصال اینترنت را بررسی کنید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowTapAsksGuestToLogIn() {
        addRow("1", 1, 10, "0");
        Home home = openHome();
        row(home, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No user id is stored, so the row sends "login". The positive button is expected to open
        // Login and the negative button Register, each with an int extra "for" of 0.
        Intent login = click(home, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("for", -1));
        row(home, 0).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        Intent register = click(home, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(Register.class.getName(), register.getComponent().getClassName());
        assertEquals(0, register.getIntExtra("for", -1));
    }

    @Test
    public void rowTapOpensShopForUser() {
        // With a stored user id, the row passes its shop id on, ending in a ShopsPage intent whose
        // "shopId" is "2", the shape Home.onAction builds.
        login("7");
        addRow("2", 1, 10, "0");
        Home home = openHome();
        Intent shop = click(home, row(home, 0));
        assertEquals(ShopsPage.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("shopId"));
    }

    @Test
    public void databaseRules() {
        db.openDatabase();
        // Checked before any insert, so the empty open cart gives null rather than an empty
        // string.
        assertNull(db.getCartShopIds());
        addRow("1", 2, 1000, "0");
        addRow("1", 1, 500, "0");
        addRow("2", 3, 10, "0");
        addRow("2", 5, 10, "1");
        assertEquals("1,2", db.getCartShopIds());
        // The count-5 row of shop "2" is in cart "1", so shop "2" counts only 3, and cart "0" sums
        // 2 + 1 + 3 = 6.
        assertEquals(3, db.getShopItemCount("2"));
        assertEquals(2500, db.getShopTotal("1"));
        assertEquals(6, db.getCartCount("0"));
        db.clearCart("0");
        // Clearing cart "0" leaves the 5 items of cart "1", and the sum over no rows reads as 0.
        assertEquals(0, db.getCartCount("0"));
        assertEquals(5, db.getCartCount("1"));
        assertNull(db.getCartShopIds());
    }
}
