package com.briterix.musicbox;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/**
 * The host's part for tests: the stand-in server on this machine, the settings that point the app at
 * it, and the Robolectric SDK 35 quirk that LocalActivityManager needs.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the stand-in server and points the app's "server" setting at it. */
    public static StubServer startStubs() {
        StubServer server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("server", server.baseUrl()).commit();
        return server;
    }

    /**
     * Switches off the SDK-sandbox flag that makes LocalActivityManager.startActivity fail, and
     * hands each child activity its group as the parent that Robolectric's shadow reports.
     */
    public static void hostQuirk() {
        sandboxFlagOff();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ChildParents());
    }

    static void sandboxFlagOff() {
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                new com.android.sdksandbox.flags.CustomFeatureFlags((name, def) -> false));
    }

    private static final class ChildParents implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle state) {
            Activity parent = ReflectionHelpers.getField(activity, "mParent");
            if (parent != null) {
                Shadows.shadowOf(activity).setParent(parent);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
