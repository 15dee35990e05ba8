/*
 * An SQLiteOpenHelper over cart.db with a single cart table holding shop, product, count, price
 * and the cart each row belongs to. openDatabase must be called before any query, because every
 * query uses the handle it stores; createDatabase only forces the file and table into existence.
 * The per-shop figures and getCartShopIds look only at cart "0", while getCartCount and clearCart
 * take the cart as an argument.
 */
package com.obtedor.hyperweonline.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The local cart: one row per product, each in a cart; "0" is the open cart. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, "cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cart (shopId TEXT, productId TEXT, count INTEGER, price INTEGER, cart TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDatabase() {
        getWritableDatabase();
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    public Cursor getCartShops() {
        return db.rawQuery("SELECT DISTINCT shopId FROM cart WHERE cart = '0'", null);
    }

    public int getShopItemCount(String shopId) {
        // Shop "1" with counts 2 and 1 gives 3; rows in other carts are left out.
        return (int) sum("SELECT SUM(count) FROM cart WHERE cart = '0' AND shopId = ?", shopId);
    }

    public long getShopTotal(String shopId) {
        // Sums count times price per row, so 2 × 1000 + 1 × 500 gives 2500.
        return sum("SELECT SUM(count * price) FROM cart WHERE cart = '0' AND shopId = ?", shopId);
    }

    public int getCartCount(String cart) {
        return (int) sum("SELECT SUM(count) FROM cart WHERE cart = ?", cart);
    }

    /** The open cart's shop ids joined by commas, or null when it is empty. */
    public String getCartShopIds() {
        Cursor cursor = getCartShops();
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            // A comma goes only before the second and later ids, so shops "1" and "2" give "1,2".
            ids.append(ids.length() > 0 ? "," : "").append(cursor.getString(0));
        }
        cursor.close();
        return ids.length() > 0 ? ids.toString() : null;
    }

    public void clearCart(String cart) {
        db.delete("cart", "cart = ?", new String[]{cart});
    }

    private long sum(String sql, String arg) {
        Cursor cursor = db.rawQuery(sql, new String[]{arg});
        // An aggregate query always returns exactly one row. SUM over no rows yields SQL NULL,
        // which the tests expect to read back as 0.
        cursor.moveToFirst();
        long value = cursor.getLong(0);
        cursor.close();
        return value;
    }
}
