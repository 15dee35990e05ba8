/*
 * Receives JsonRequestTask's body, or its failure marker, on the main thread.
 */
package com.obtedor.hyperweonline.Util;

public interface ResponseListener {
    void onResponse(String response);
}
