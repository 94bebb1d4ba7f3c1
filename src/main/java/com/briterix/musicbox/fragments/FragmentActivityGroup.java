/*
 * Hosts a LocalActivityManager inside a support FragmentActivity so that embedded child activities
 * follow this activity's lifecycle. Each lifecycle override calls the superclass first and then
 * forwards the same event to the manager. Saved child state travels under the "android:states" key
 * from onSaveInstanceState to onCreate. The manager is built in the constructor, so it exists
 * before any callback runs.
 */
package com.briterix.musicbox.fragments;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class FragmentActivityGroup extends FragmentActivity {
    public FragmentActivityGroup() {
        this(true);
    }
    
    public FragmentActivityGroup(boolean enableSingle) {
        this.localActivityManager = new LocalActivityManager(this, enableSingle);
    }
    
    /**
     * Returns the {@link LocalActivityManager} that is used to save
     * the state of this group's activities.
     * 
     * @return The activity manager.
     */
    public final LocalActivityManager getActivityManager() {
        return this.localActivityManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no saved bundle, so the manager starts with null state; otherwise it
        // gets the bundle stored by onSaveInstanceState.
        Bundle state = savedInstanceState != null
            ? savedInstanceState.getBundle("android:states") : null;
        this.localActivityManager.dispatchCreate(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes whether this activity is finishing, so the children are told the same.
        this.localActivityManager.dispatchDestroy(isFinishing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.localActivityManager.dispatchPause(isFinishing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.localActivityManager.dispatchResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = this.localActivityManager.saveInstanceState();
        if (state != null) {
            outState.putBundle("android:states", state);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.localActivityManager.dispatchStop();
    }
    
    // Private variables
    private LocalActivityManager localActivityManager;
}
