/*
 * Receives 1 for MessageDialog's positive button and 2 for its negative one.
 */
package com.obtedor.hyperweonline.Util;

public interface DialogListener {
    void onButtonClick(int type);
}
