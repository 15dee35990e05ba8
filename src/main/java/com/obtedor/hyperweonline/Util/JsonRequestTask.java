/*
 * An AsyncTask that reads the whole body at the first URL on a background thread, decodes it as
 * UTF-8 and delivers it to the ResponseListener on the main thread. When built with showLoading, a
 * non-cancelable LoadingDialog shows loadingText from onPreExecute until onPostExecute. Every
 * listener must expect the failure marker as a possible answer.
 */
package com.obtedor.hyperweonline.Util;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * GETs the URL given to execute and hands the body to the listener, or "errordade" when the
 * request fails.
 */
public class JsonRequestTask extends AsyncTask<String, Void, String> {

    private final ResponseListener listener;
    private final String loadingText;
    private LoadingDialog loader;

    public JsonRequestTask(ResponseListener listener, boolean showLoading, Activity activity, String loadingText) {
        this.listener = listener;
        this.loadingText = loadingText;
        if (showLoading) {
            loader = new LoadingDialog(activity);
        }
    }

    @Override
    protected void onPreExecute() {
        if (loader != null) {
            loader.show(loadingText);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Any exception, from a malformed URL to a dropped connection, becomes the marker instead
        // of reaching the caller.
        try (InputStream in = new URL(urls[0]).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "errordade";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (loader != null) {
            loader.dismiss("");
        }
        listener.onResponse(response);
    }
}
