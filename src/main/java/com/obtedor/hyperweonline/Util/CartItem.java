/*
 * A plain holder for one shop's cart summary, filled through setters and read by CartAdapter when
 * it binds a row. The total is a long, so large sums of count times price fit. The item count and
 * marzFree are kept as strings and shown exactly as given.
 */
package com.obtedor.hyperweonline.Util;

/** One shop's line in the cart. */
public class CartItem {

    private String shopId;
    private String shopName;
    private String itemCount;
    private long total;
    private String marzFree;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getMarzFree() {
        return marzFree;
    }

    public void setMarzFree(String marzFree) {
        this.marzFree = marzFree;
    }
}
