/*
 * Callback through which CartAdapter reports a tap as "login" or as a shop id.
 */
package com.obtedor.hyperweonline.Util;

public interface ActionListener {
    void onAction(String action);
}
