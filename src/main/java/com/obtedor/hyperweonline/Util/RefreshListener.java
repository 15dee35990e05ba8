/*
 * A single refresh call for content that can reload itself.
 */
package com.obtedor.hyperweonline.Util;

public interface RefreshListener {
    void refresh();
}
