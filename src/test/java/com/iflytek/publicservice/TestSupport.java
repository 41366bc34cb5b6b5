package com.iflytek.publicservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.iflytek.socialservices.lib.base.BaseRequstUtils;
import com.iflytek.socialservices.lib.utils.MessageBus;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the backend stand-in on a free loopback port, and waiting for replies.
 */
public final class TestSupport {

    /** Screens opened since startServer: the bus is app-wide, so close() takes them off it. */
    private static final List<Activity> OPENED = new ArrayList<>();
    private static Application watched;

    private TestSupport() {
    }

    /** Starts the backend on a free port and points the app's requests at it. */
    public static BackendServer startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (app != watched) {
            watched = app;
            OPENED.clear();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {
                    OPENED.add(a);
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityResumed(Activity a) {
                }

                public void onActivityPaused(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                    OPENED.remove(a);
                }
            });
        }
        BackendServer server = new BackendServer(0, BackendServer.SEED);
        BaseRequstUtils.setBaseURL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getPort() + "/api");
        return server;
    }

    /** Stops the backend and takes this test's screens off the app-wide bus. */
    public static void close(BackendServer server) {
        server.stop();
        for (Activity a : OPENED) {
            MessageBus.getBusInstance().unregister(a);
        }
        OPENED.clear();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a while, so that every request sent so far is answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** Makes the host app's screen resolvable, as when the host is installed. */
    public static void registerHost(String activity) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.iflytek.hbipsp", "com.iflytek.hbipsp.activity." + activity));
    }

    public static String userInfo(String userId) {
        return "{\"userId\":\"" + userId + "\",\"mobilePhone\":\"13900000000\",\"communityCode\":\"340602001\"}";
    }
}
