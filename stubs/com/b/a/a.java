// Stand-in for the obfuscated SystemBarTintManager com.b.a.a: hands on to
// com.readystatesoftware.systembartint.SystemBarTintManager.
package com.b.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class a {

    private final SystemBarTintManager mManager;

    public a(Activity activity) {
        mManager = new SystemBarTintManager(activity);
    }

    /** Enables or disables the status bar tint. */
    public void a(boolean enabled) {
        mManager.setStatusBarTintEnabled(enabled);
    }

    /** Enables or disables the navigation bar tint. */
    public void b(boolean enabled) {
        mManager.setNavigationBarTintEnabled(enabled);
    }

    /** Sets the status bar tint from a drawable or colour resource. */
    public void a(int res) {
        mManager.setStatusBarTintResource(res);
    }

    /** Returns the system bar configuration. */
    public c a() {
        return new c(mManager.getConfig());
    }

    public static class c {

        private final SystemBarTintManager.SystemBarConfig mConfig;

        c(SystemBarTintManager.SystemBarConfig config) {
            mConfig = config;
        }

        /** Height of the status bar in pixels. */
        public int b() {
            return mConfig.getStatusBarHeight();
        }
    }
}
