/*
 * Robolectric tests of the library tab and of downloads, run against a StubServer. Media playback
 * comes from a ShadowMediaPlayer whose media reports 1000 ms, and media store calls go to
 * MediaStoreStandIn, registered under the "media" authority. Tests tap buttons on rows of the hot
 * list or the download list, then wait until DownloadManager stops running and the ActStore rows
 * show the saved path. They check the saved file's bytes, the records in DownloadDatabase, and the
 * player's data source. tearDown clears the static singletons and queues of AppState and
 * DownloadManager, along with StubData.paid and the media rows, because static fields outlive a
 * single test.
 */
package com.briterix.musicbox;

import static com.briterix.musicbox.TestHost.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briterix.musicbox.adapter.BellListAdapter;
import com.briterix.musicbox.adapter.DownloadedAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubData;
import stubs.StubServer;
import unnamed.AppState;
import unnamed.BellBean;
import unnamed.DbOperations;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfo;
import unnamed.DownloadInfoEntry;
import unnamed.DownloadManager;
import unnamed.MusicPlayer;
import unnamed.ToastUtil;

/** Issues 5 and 11: the library tab (preview, download, the download list, local music, set, delete). */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Started in setUp and stopped in tearDown.
     */
    private StubServer server;
    private ActMain main;
    /**
     * The bytes of StubData's files/listen.mp3. A finished download of a listen URL must equal
     * them, and they are also the content written for records and local audio.
     */
    private byte[] listen;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startStubs();
        // MediaInfo(1000, 0): every source lasts 1000 ms and prepares with no delay, unless a test
        // sets its own provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // "media" is the authority of MediaStore's content URIs, so the app's media store calls
        // reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        listen = Files.readAllBytes(new File(StubData.dataDir(), "files/listen.mp3").toPath());
    }

    @After
    public void tearDown() {
        server.stop();
        // A test that sets paid would otherwise leave purchases on for the next test.
        StubData.paid = false;
        // The rows list is static, so media rows would carry over to the next test without this.
        MediaStoreStandIn.rows.clear();
        // With the instances set to null, the next getInstance builds new singletons.
        ReflectionHelpers.setStaticField(AppState.class, "instance", null);
        // Clears the flag that AppState.markDirty sets, so platform mode ends with the test that
        // turned it on.
        ReflectionHelpers.setStaticField(AppState.class, "dirty", false);
        // The task queue and view map are static and are not cleared by dropping the instance, so
        // they are cleared separately.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        ((Vector) ReflectionHelpers.getStaticField(DownloadManager.class, "taskQueue")).clear();
        ((HashMap) ReflectionHelpers.getStaticField(DownloadManager.class, "taskViews")).clear();
    }

    // ---- jobs ----

    @Test
    public void previewHighlightsRowPlaysListenUrlAndReportsPlayerToMain() throws Exception {
        // 100 ms of preparation, then an error (what 1, extra 0) 500 ms into playback; this is the
        // whole timeline the test steps through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            MediaInfo info = new MediaInfo(1000, 100);
            info.scheduleErrorAtOffset(500, 1, 0);
            return info;
        });
        startMain();
        BellListAdapter list = hotList();
        // A row is built fresh by getView; its try-listen area acts on the song at position 0.
        list.getView(0, null, null).findViewById(R.id.llyTryListen).performClick();
        BellBean song = (BellBean) list.getItem(0);
        // The tapped song is marked selected with the itemSelected colour.
        assertTrue(song.selected);
        assertEquals(R.color.itemSelected, song.colorRes);
        // The data source is set as soon as the tap happens: the server's listen URL.
        assertEquals(source(server.baseUrl() + "/files/listen.mp3"), playing());
        // Once preparation starts, a ProgressDialog shows while it lasts.
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing()); // 36868
        // The 100 ms of preparation pass, playback starts and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(MusicPlayer.isPlaying());
        assertFalse(progress.isShowing()); // 36865
        // 600 more ms pass the 500 ms error offset, which brings up the playback error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast()); // 36869
    }

    @Test
    public void previewInPlatformModeAsksPlatformForMissingListenUrl() throws Exception {
        // In dirty mode, which the test name calls platform mode, a song with no URL has its
        // listen URL fetched first.
        AppState.markDirty();
        startMain();
        BellListAdapter list = hotList();
        BellBean song = (BellBean) list.getItem(0);
        // Clearing url forces the fetch.
        song.url = null;
        list.getView(0, null, null).findViewById(R.id.llyTryListen).performClick();
        waitFor(() -> source(server.baseUrl() + "/files/listen.mp3").equals(playing()));
        // The fetched URL is written back into the bean.
        assertEquals(StubData.song(song.musicId).get("url"), song.url);
    }

    @Test
    public void downloadSavesListenUrlAndRefreshesOpenDownloadList() throws Exception {
        startMain();
        // The store tab is opened first so that its download list exists when the finished
        // download refreshes it.
        ActStore store = tab(R.id.radio_store);
        tab(R.id.radio_home);
        BellBean song = (BellBean) hotList().getItem(0);
        hotList().getView(0, null, null).findViewById(R.id.btnDownload).performClick();
        assertEquals("已经添加到下载列表中", ShadowToast.getTextOfLatestToast());
        // Where the download of this song is expected to land.
        File file = saved(song.bellName);
        // DownloadTask saves the file, stores the record and broadcasts com.refresh, on which
        // RefreshReceiver has the list scan again: the row turns finished and shows the path.
        waitFor(() -> file.getPath().equals(desc(row(store, song.bellName))));
        // The saved file holds exactly the listen bytes.
        assertArrayEquals(listen, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void threeDownloadsTappedInARowAllKeepTheirRecordsAndFinish() throws Exception {
        startMain();
        ActStore store = tab(R.id.radio_store);
        tab(R.id.radio_home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // A row is built fresh for each position; each click queues that position's song.
            hotList().getView(i, null, null).findViewById(R.id.btnDownload).performClick();
            names.add(((BellBean) hotList().getItem(i)).bellName);
        }
        // The first to finish has the list scan again while the other two still wait.
        waitFor(() -> names.stream().allMatch(name -> saved(name).getPath().equals(desc(row(store, name))))
                && !running());
        // Exactly three records: none lost and none doubled.
        assertEquals(3, records());
        for (String name : names) {
            assertArrayEquals(listen, Files.readAllBytes(saved(name).toPath()));
        }
    }

    @Test
    public void deletedLastDownloadCanBeDownloadedAgain() throws Exception {
        startMain();
        ActStore store = tab(R.id.radio_store);
        tab(R.id.radio_home);
        String name = ((BellBean) hotList().getItem(0)).bellName;
        View download = hotList().getView(0, null, null).findViewById(R.id.btnDownload);
        download.performClick();
        // Waits for the download to be stored and the queue to be empty before deleting.
        waitFor(() -> saved(name).getPath().equals(desc(row(store, name))) && !running());
        tab(R.id.radio_store);
        // The delete button and then confirming in the dialog.
        deleteRow(store, name);
        // The scan of the now empty download folder drops the record with the file.
        waitFor(() -> rows(store).isEmpty() && records() == 0);
        // The same row view is tapped again; the deleted song is queued afresh, not refused.
        download.performClick();
        assertEquals("已经添加到下载列表中", ShadowToast.getTextOfLatestToast());
        waitFor(() -> saved(name).getPath().equals(desc(row(store, name))));
        assertArrayEquals(listen, Files.readAllBytes(saved(name).toPath()));
    }

    @Test
    public void downloadInPlatformModeAsksPlatformForDownloadAddress() throws Exception {
        AppState.markDirty();
        // With paid set, the platform's answer is a purchase, whose file is ring.mp3, not
        // listen.mp3.
        StubData.paid = true; // the download address is a purchase
        startMain();
        BellBean song = (BellBean) hotList().getItem(1);
        hotList().getView(1, null, null).findViewById(R.id.btnDownload).performClick();
        File file = saved(song.bellName);
        byte[] ring = Files.readAllBytes(new File(StubData.dataDir(), "files/ring.mp3").toPath());
        // Compares length first, since the file grows while it is written; the content is compared
        // below.
        waitFor(() -> file.length() == ring.length && records() == 1 && !running());
        assertArrayEquals(ring, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadListKeepsExistingFilesPausesResumesAndPlaysFinishedRow() throws Exception {
        // States used here: 2 for a finished record, 0 for a waiting one.
        DownloadInfo done = record("d1", "done", 2, listen);
        // A finished record whose file was never written.
        record("d2", "gone", 2, null);
        // The first half of listen; record() sets downloadSize to its length, so the task has the
        // rest still to fetch.
        byte[] half = java.util.Arrays.copyOf(listen, listen.length / 2);
        record("d3", "waiting", 0, half);
        startMain();
        ActStore store = tab(R.id.radio_store);
        // Only the two records with files are listed.
        waitFor(() -> rows(store).size() == 2);
        assertNull(row(store, "gone"));
        // The record without a file was also dropped from the database: 3 − 1 = 2.
        assertEquals(2, records());

        // btn01 is the left button; on a waiting row the first click pauses it.
        View left = row(store, "waiting").findViewById(R.id.btn01);
        left.performClick();
        // A paused row's left button offers to continue.
        assertEquals("继续", text(row(store, "waiting"), R.id.txvLeftButtonDesc));
        // The second click resumes the task.
        left.performClick();
        // The resumed task asks for the rest of the file, completes the saved part and is stored
        // finished: the list, scanned again, offers to set it.
        waitFor(() -> "设置".equals(text(row(store, "waiting"), R.id.txvLeftButtonDesc)));
        // The saved half plus the fetched rest make the whole file.
        assertArrayEquals(listen, Files.readAllBytes(saved("waiting").toPath()));

        // Tapping a finished row plays its saved file.
        row(store, "done").performClick();
        assertEquals(source(done.path), playing());
    }

    @Test
    public void setDialogSetsRingtoneAndAlarmAndSharesName() throws Exception {
        record("d1", "done", 2, listen);
        startMain();
        ActStore store = tab(R.id.radio_store);
        waitFor(() -> rows(store).size() == 1);
        // On a finished row, btn01 opens the "set" dialog.
        row(store, "done").findViewById(R.id.btn01).performClick();
        idle();
        Dialog set = dialog("set");
        assertEquals("done", ((TextView) set.findViewById(R.id.txvBellName)).getText().toString());
        ((CheckBox) set.findViewById(R.id.chbPhoneBell)).setChecked(true);
        ((CheckBox) set.findViewById(R.id.chbAlarmBell)).setChecked(true);
        set.findViewById(R.id.btnConfirm).performClick();
        idle();
        // The test adds no media rows, so the first row is the one the app inserted for the file.
        ContentValues media = MediaStoreStandIn.rows.get(0);
        assertEquals(saved("done").getPath(), media.getAsString("_data"));
        // Both boxes that were checked are set on the media row, and notification, left unchecked,
        // is not.
        assertTrue(media.getAsBoolean("is_ringtone") && media.getAsBoolean("is_alarm"));
        assertFalse(media.getAsBoolean("is_notification"));
        // The phone ringtone setting now holds a default ringtone URI.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        row(store, "done").findViewById(R.id.btn01).performClick();
        idle();
        dialog("set").findViewById(R.id.rlyShareBell).performClick();
        // The share action starts a chooser; the share intent itself is in its EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the bell's name.
        assertEquals("done", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteAsksFirstThenRemovesFileAndRow() throws Exception {
        record("d1", "done", 2, listen);
        startMain();
        ActStore store = tab(R.id.radio_store);
        waitFor(() -> rows(store).size() == 1);
        // On a finished row, btn02 asks before it deletes.
        row(store, "done").findViewById(R.id.btn02).performClick();
        idle();
        // Nothing is deleted until the dialog is confirmed.
        assertTrue(saved("done").exists());
        // btnLeft confirms the deletion.
        dialog("delete").findViewById(R.id.btnLeft).performClick();
        waitFor(() -> rows(store).isEmpty());
        assertFalse(saved("done").exists());
    }

    @Test
    public void localMusicListsExistingAudioPlaysRescansAndDeletes() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File one = audio(1, "one", new File(music, "one.mp3"));
        // The media row remains but its file is deleted, so the local list must skip it.
        audio(2, "missing", new File(music, "missing.mp3")).delete();
        startMain();
        ActStore store = tab(R.id.radio_store);
        // The local music list is the one whose adapter is a DownloadedAdapter.
        ListView list = (ListView) find(store.getWindow().getDecorView(),
                v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof DownloadedAdapter);
        // Only the audio whose file exists is listed.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Tapping a local row plays that file's path.
        assertEquals(source(one.getPath()), playing());

        audio(3, "two", new File(music, "two.mp3"));
        // The media-scanner-finished broadcast for the Music folder makes the list read the media
        // store again.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.fromFile(music)));
        idle();
        // The new file is listed: one + two.
        assertEquals(2, list.getCount());

        // Row 0 is one.mp3, which the assertions below check after its deletion.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDeleteNative).performClick();
        idle();
        dialog("delete").findViewById(R.id.btnLeft).performClick();
        idle();
        assertFalse(one.exists());
        // The list drops the deleted file.
        assertEquals(1, list.getCount());
    }

    // ---- rules ----

    @Test
    public void repeatedDownloadToastsAlreadyDownloadedOrAlreadyQueued() throws Exception {
        // A no-op executor means no AsyncTask ever runs, so the queued download neither starts nor
        // leaves the queue.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the download stays queued
        startMain();
        ActStore store = tab(R.id.radio_store);
        tab(R.id.radio_home);
        String name = ((BellBean) hotList().getItem(0)).bellName;
        View download = hotList().getView(0, null, null).findViewById(R.id.btnDownload);
        download.performClick();
        // The second tap on the same song is refused with the already-downloaded toast.
        download.performClick();
        assertEquals("该铃声已下载", ShadowToast.getTextOfLatestToast());
        // Deleting the waiting row drops its file and, on the scan, its record; the task stays queued.
        tab(R.id.radio_store);
        // Deleting the waiting row removes its file, and the scan that follows removes its record.
        deleteRow(store, name);
        waitFor(() -> records() == 0);
        download.performClick();
        // The task is still queued, so a new tap is refused with the already-queued toast instead.
        assertEquals("已经存在下载列表中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryImageWhoseDownloadFailsIsNotCached() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Image downloads are held in this list instead of running.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add); // the image downloads wait
        AppState.reset();
        startMain();
        // The main screen has queued at least one image download.
        waitFor(() -> !tasks.isEmpty());
        server.stop(); // the downloads find no server
        // The list is copied first, because a task may queue more tasks into it while it runs.
        new ArrayList<>(tasks).forEach(Runnable::run);
        idle();
        // Failed images leave nothing in the bitmap cache.
        assertTrue(AppState.getInstance().getBitmapCache().isEmpty());
    }

    @Test
    public void smallImageWiderThanScreenIsNotTurned() {
        // 4000 × 2 is wider than the screen, with the only red pixel at (0, 0); a turn would move
        // that pixel away from (0, 0).
        Bitmap wide = Bitmap.createBitmap(4000, 2, Bitmap.Config.ARGB_8888);
        wide.setPixel(0, 0, Color.RED);
        assertEquals(Color.RED, ToastUtil.scaleBitmap(wide, 1).getPixel(0, 0));
    }

    @Test
    public void swipingLibraryPagesKeepsStore() throws Exception {
        startMain();
        ActStore store = tab(R.id.radio_store);
        ((android.support.v4.view.ViewPager) store.findViewById(R.id.vipStore)).setCurrentItem(1);
        // The page callbacks are called directly, to page 1 and back to 0.
        store.onPageSelected(1);
        store.onPageSelected(0);
        idle();
        // ActStore is still the current tab activity afterwards.
        assertSame(store, main.getActivityManager().getCurrentActivity());
    }

    // ---- helpers ----

    /** Stand-in for the device's media store: audio rows under MediaStore's column names. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Shared by audio(), which adds rows as the test's media, and by insert(), which the app
         * calls; tearDown clears it.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection, only _id and _data are returned.
            String[] columns = projection != null ? projection : new String[] {"_id", "_data"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                // Any non-null selection is treated as a match of _data against args[0]; the
                // selection text itself is not read.
                if (selection == null || row.getAsString("_data").equals(args[0])) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // A column the row lacks is returned as null.
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _id is the row's position counting from 1, and the returned Uri ends with the same
            // number: the first insert gets _id "1" and …/1.
            values.put("_id", String.valueOf(rows.size() + 1));
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports that no rows changed.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports that no rows were deleted, and leaves rows as it is.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as audio/mpeg.
            return "audio/mpeg";
        }
    }

    private File audio(long id, String title, File file) throws Exception {
        // Writes the listen bytes to the file, then adds a media row that points at it.
        Files.write(file.toPath(), listen);
        ContentValues row = new ContentValues();
        row.put("_id", String.valueOf(id));
        row.put("title", title);
        row.put("artist", "artist");
        row.put("_display_name", file.getName());
        row.put("_data", file.getPath());
        row.put("album_id", String.valueOf(id));
        // _size is the file's real length, as a long.
        row.put("_size", (long) listen.length);
        MediaStoreStandIn.rows.add(row);
        return file;
    }

    /** A stored download record, with the saved bytes written to its file (none: no file). */
    private DownloadInfo record(String id, String name, int state, byte[] bytes) throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.bellId = id;
        info.bellName = name;
        info.taskState = state;
        // The record's path is where saved() expects the file.
        info.path = saved(name).getPath();
        info.downloadUrl = "http://ring.example/files/listen.mp3";
        // The full size is always that of listen; downloadSize is set only when bytes are written.
        info.sumSize = listen.length;
        if (bytes != null) {
            Files.write(saved(name).toPath(), bytes);
            info.downloadSize = bytes.length;
        }
        // A database object is opened for this one insert and closed straight after.
        DbOperations db = new DownloadDatabase(RuntimeEnvironment.getApplication(), new DownloadInfoEntry(info));
        db.insert();
        db.closeDatabase();
        return info;
    }

    private static int records() {
        DbOperations db = new DownloadDatabase(RuntimeEnvironment.getApplication(), new DownloadInfoEntry());
        // With no selection, the query counts every download record.
        Cursor c = db.query(null, null);
        int count = c.getCount();
        c.close();
        db.closeDatabase();
        return count;
    }

    private static File saved(String name) {
        // The name and ".mp3" are appended directly to the storage directory string.
        return new File(ToastUtil.getStorageDir(20481) + name + ".mp3");
    }

    private static boolean running() {
        // The manager's private running flag; tests wait for it to be false to know the queue has
        // emptied.
        return ReflectionHelpers.getField(DownloadManager.getInstance(), "running");
    }

    private void startMain() {
        // Built and brought to the visible state at once.
        main = Robolectric.buildActivity(ActMain.class).setup().get();
    }

    private <T extends Activity> T tab(int radio) {
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        idle();
        // Unchecked cast: the caller's variable type decides T.
        return (T) main.getActivityManager().getCurrentActivity();
    }

    private BellListAdapter hotList() throws Exception {
        // Polls until the view tree holds the hot list and it has rows.
        waitFor(() -> find(main.getWindow().getDecorView(), LibraryTest::isHotList) != null
                && hotAdapter().getCount() > 0);
        return hotAdapter();
    }

    private BellListAdapter hotAdapter() {
        // The first list in the view tree whose adapter, once unwrapped, is a BellListAdapter.
        return (BellListAdapter) unwrap(((ListView) find(main.getWindow().getDecorView(),
                LibraryTest::isHotList)).getAdapter());
    }

    private static boolean isHotList(View v) {
        return v instanceof ListView && unwrap(((ListView) v).getAdapter()) instanceof BellListAdapter;
    }

    private static Adapter unwrap(Adapter a) {
        // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<View> rows(ActStore store) {
        List<View> rows = new ArrayList<>();
        // Download rows are the views in ActStore's first fragment whose tag is a DownloadInfo.
        all(store.getSupportFragmentManager().getFragments().get(0).getView(),
                v -> v.getTag() instanceof DownloadInfo, rows);
        return rows;
    }

    private static View row(ActStore store, String name) {
        for (View row : rows(store)) {
            if (name.equals(text(row, R.id.txvBellName))) return row;
        }
        // null when no row has that name; desc(null) then gives null, so the waits keep polling.
        return null;
    }

    /** Deletes a download row: its delete button, then 确定 in the confirm dialog. */
    private void deleteRow(ActStore store, String name) {
        // The row must already be listed; a missing row throws here.
        row(store, name).findViewById(R.id.btn02).performClick();
        idle();
        // btnLeft is the confirm button of the "delete" dialog.
        dialog("delete").findViewById(R.id.btnLeft).performClick();
    }

    private static String desc(View row) {
        return row == null ? null : text(row, R.id.txvDesc);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Dialog dialog(String tag) {
        // The dialogs are found by tag in ActMain's fragment manager, not in ActStore's.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static View find(View root, Predicate<View> p) {
        List<View> found = new ArrayList<>();
        all(root, p, found);
        // Pre-order, depth first: the first match is the one closest to the top of the tree.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void all(View v, Predicate<View> p, List<View> found) {
        if (p.test(v)) found.add(v);
        // Children are visited only when the view is a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), p, found);
        }
    }

    private DataSource source(String uri) {
        // Built from the URI in the way the shadow records a source, so it compares equal to the
        // playing source.
        return DataSource.toDataSource(main, Uri.parse(uri));
    }

    private static DataSource playing() {
        // MusicPlayer's private static mediaPlayer, whose shadow reports the last data source set
        // on it.
        MediaPlayer player = ReflectionHelpers.getStaticField(MusicPlayer.class, "mediaPlayer");
        return shadowOf(player).getDataSource();
    }

    private static void idle() {
        // Runs everything posted to the main looper that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
