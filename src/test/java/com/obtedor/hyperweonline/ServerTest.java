/*
 * Base class for tests that use the server. The server is started before and stopped after every
 * test, and AsyncTask work runs inline on the calling thread. The helpers store a user id, flush
 * the main looper and report what a click started.
 */
package com.obtedor.hyperweonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import shopserver.ShopServer;

/** Each test runs against a fresh stub server; requests run at once, their answers on settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        ShopServer.start();
        // Running the task inline makes doInBackground finish inside execute, so only
        // onPostExecute waits on the main looper until settle.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        ShopServer.stop();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * commit writes the "userId" key synchronously; ActivityHelper.getUserId reads that key, so
     * the next tap already sees the user.
     */
    static void login(String userId) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", userId).commit();
    }

    /** Clicks the view and returns what it started. */
    static Intent click(Activity activity, View view) {
        view.performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
