package com.briterix.musicbox;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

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

    /**
     * Lets the app's background requests answer, running what they post to the main thread, until
     * done holds (ten seconds at most).
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
