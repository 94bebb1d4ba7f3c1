/*
 * Keeps process-wide app state in one lazily created instance: bitmap caches keyed by image URL,
 * task and scan-result vectors, a playback position and scan flags. It also holds static name,
 * path, dirty and paused values and a list of list adapters. Each collection getter creates an
 * empty collection when its field is null, so callers get a collection back even after a setter
 * stored null. reset drops the instance and the listener list, while the static name, path, dirty
 * and paused values outlive it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.briterix.musicbox.adapter.BellListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class AppState {
    /**
     * Filled by ImageDownloadTask with full-size decoded images under the image URL;
     * smallBitmapCache holds the sampled versions.
     */
    private HashMap<String, Bitmap> bitmapCache;
    private HashMap<String, Bitmap> smallBitmapCache;

    private static AppState instance = null;
    private Vector pendingTasks;
    private Vector runningTasks;
    private Vector finishedTasks;
    private Vector failedTasks;
    private Vector pausedTasks;
    private Vector scanResults;
    private boolean running;

    private static List listeners;
    
    private int position;
    
    /**
     * Set by CacheScanThread for the length of its database pass; clearing it from elsewhere ends
     * that pass early.
     */
    public boolean scanning = false;
    public boolean stopped = false;
    
    private static boolean dirty = false;
    private static boolean paused = false;

    private static String cachedName;
    private static String cachedPath;
    
    public final void setPosition(int pos)
    {
        position = pos;
    }

    public final int getPosition()
    {
        return position;
    }
    
    public final HashMap<String, Bitmap> getBitmapCache()
    {
        if(this.bitmapCache == null)
        {
            this.bitmapCache = new HashMap();
        }
        return this.bitmapCache;
    }
    
    /**
     * Same lazy creation as getBitmapCache, so a put before any get still works.
     */
    public final void putBitmap(String key, Bitmap bmp)
    {
        if(this.bitmapCache == null)
        {
            this.bitmapCache = new HashMap();
        }
        this.bitmapCache.put(key, bmp);
    }
    
    public final HashMap getSmallBitmapCache()
    {
        if(this.smallBitmapCache == null)
        {
            this.smallBitmapCache = new HashMap();
        }
        return this.smallBitmapCache;
    }

    /**
     * Passing null is allowed: the next getPendingTasks call swaps in a new empty Vector. The
     * other setters behave the same with their getters.
     */
    public final void setPendingTasks(Vector pending)
    {
        this.pendingTasks = pending;
    }

    public final Vector getPendingTasks()
    {
        if(this.pendingTasks == null)
        {
            this.pendingTasks = new Vector();
        }
        return this.pendingTasks;
    }

    public final void setRunningTasks(Vector running)
    {
        this.runningTasks = running;
    }

    public final Vector getRunningTasks()
    {
        if(this.runningTasks == null)
        {
            this.runningTasks = new Vector();
        }
        return this.runningTasks;
    }

    public final void setFinishedTasks(Vector finished)
    {
        this.finishedTasks = finished;
    }

    public final Vector getFinishedTasks()
    {
        if(this.finishedTasks == null)
        {
            this.finishedTasks = new Vector();
        }
        return this.finishedTasks;
    }

    public final Vector getFailedTasks()
    {
        if(this.failedTasks == null)
        {
            this.failedTasks = new Vector();
        }
        return this.failedTasks;
    }

    public final void setPausedTasks(Vector paused)
    {
        this.pausedTasks = paused;
    }

    public final Vector getPausedTasks()
    {
        if(this.pausedTasks == null)
        {
            this.pausedTasks = new Vector();
        }
        return this.pausedTasks;
    }
    
    public final void setScanResults( Vector result )
    {
    	this.scanResults = result;
    }
    
    public final Vector getScanResults()
    {
        if(this.scanResults == null)
        {
        	this.scanResults = new Vector();
        }
        return this.scanResults;
    }

    public final void setRunning(boolean run)
    {
        this.running = run;
    }

    public final boolean isRunning()
    {
        return this.running;
    }
    
    /**
     * Creates the instance on first call. After reset the next call builds a fresh instance whose
     * collections start empty and whose position and flags start at their defaults.
     */
    public static AppState getInstance() {
        if(instance == null) {
            instance = new AppState();
        }
        return instance;
    }
    
    public static void setCachedName(String name) {
        cachedName = name;
    }

    public static String getCachedName() {
        return cachedName;
    }

    public static void setCachedPath(String path) {
        cachedPath = path;
    }

    public static String getCachedPath() {
        return cachedPath;
    }

    public static void markDirty() {
        dirty = true;
    }

    public static boolean isDirty() {
        return dirty;
    }

    public static void setPaused(boolean p) {
        paused = p;
    }

    public static boolean isPaused() {
        return paused;
    }
    
    /**
     * Adds the adapter only if it is not already listed, then calls resetBackgrounds on every
     * listed adapter, the new one included. Registering an adapter twice therefore still triggers
     * a reset of all of them.
     */
    public static void registerListener(BellListAdapter l) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
        for(Object obj : listeners){
        	((BellListAdapter)obj).resetBackgrounds();
        }
    }
    
    /**
     * Does nothing when no instance exists. Otherwise nulls the caches and task vectors, clears
     * the listener list and drops the instance; references callers already hold keep pointing at
     * the old objects.
     */
    public static void reset(){
        if(instance != null) {
            instance.bitmapCache = null;
            instance.smallBitmapCache = null;
            instance.pendingTasks = null;
            instance.runningTasks = null;
            instance.finishedTasks = null;
            instance.finishedTasks = null;
            instance.failedTasks = null;
            instance.pausedTasks = null;
            instance.scanResults = null;
            listeners = null;
            instance = null;
        }
        
    }
    
    public static void doNothing() {}
}
