package com.briterix.musicbox;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host device for every test and the start, set up before the application is created: its
 * external storage is mounted, and the SDK-sandbox flag is off (TestHost.hostQuirk).
 */
public final class HostDevice implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestHost.hostQuirk();
    }
}
