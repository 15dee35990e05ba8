/*
 * Wraps the map view from SupportMapFragment in a FrameLayout whose dispatchTouchEvent reports
 * each touch to the registered listener and then passes the event on unchanged. The listener is
 * optional and can be set at any time. Because the map still gets every event, a scrolling parent
 * can, for example, stop intercepting touches inside onTouch while the map keeps its gestures.
 */
package com.obtedor.hyperweonline.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/** A map fragment that tells its listener of each touch, so a scrolling parent can let go. */
public class WorkaroundMapFragment extends SupportMapFragment {

    private TouchInterceptListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (listener != null) {
                    listener.onTouch();
                }
                return super.dispatchTouchEvent(event);
            }
        };
        frame.addView(super.onCreateView(inflater, container, savedInstanceState));
        return frame;
    }

    public void setListener(TouchInterceptListener listener) {
        this.listener = listener;
    }

    public interface TouchInterceptListener {
        void onTouch();
    }
}
