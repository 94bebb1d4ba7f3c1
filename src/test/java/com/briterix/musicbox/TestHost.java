package com.briterix.musicbox;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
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

    /** Switches off the SDK-sandbox flag that makes LocalActivityManager.startActivity fail. */
    public static void hostQuirk() {
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                new com.android.sdksandbox.flags.CustomFeatureFlags((name, def) -> false));
    }
}
