/*
 * Runs the download consumer against a MockWebServer and the DownloadProvider content provider.
 * The main test covers a whole download: storing and renaming the file, recording it, notifying,
 * listing it in DownloadActivity and deleting it there. It then pauses and resumes a larger file,
 * checking the Range header sent on resume, and downloads the same name again to get a numbered
 * copy. FileDispatcher serves the bytes throttled so that a pause can land mid-transfer. The other
 * tests check that a queued write waits for an earlier read in AsyncContentResolver, and that the
 * back arrow finishes DownloadActivity.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.data.DownloadProvider;
import com.renvozo.mobile.browser.lib.download.consumer.db.AsyncContentResolver;
import com.renvozo.mobile.browser.lib.download.consumer.db.callback.CursorMapper;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadActivity;
import com.renvozo.mobile.browser.module.widget.browserbar.BrowserBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Serves one file, with ranges (206) as a resuming download asks for them.
     */
    static class FileDispatcher extends Dispatcher {
        private final byte[] data;
        /**
         * Records every Range header in arrival order, with null for plain requests. A
         * copy-on-write list is used because the server dispatches on its own threads while the
         * test reads it.
         */
        final List<String> ranges = new CopyOnWriteArrayList<>();

        FileDispatcher(byte[] data) {
            this.data = data;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String range = request.getHeader("Range");
            ranges.add(range);
            if (range == null) {
                // A plain request gets the full body with status 200, throttled to 1024 bytes per
                // 100 ms: 4096 bytes take about 0.4 s and 16384 about 1.6 s.
                return new MockResponse().setBody(new Buffer().write(data)).throttleBody(1024, 100, TimeUnit.MILLISECONDS);
            }
            // The split uses limit -1 so an open range keeps its empty end. For example, with
            // 16384 bytes, "bytes=4096-" gives ["4096",""], so `to` is 16383. The body is then
            // 12288 bytes with Content-Range "bytes 4096-16383/16384".
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds.length > 1 && !bounds[1].isEmpty() ? Integer.parseInt(bounds[1]) : data.length - 1;
            return new MockResponse().setResponseCode(206)
                    .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length)
                    .setBody(new Buffer().write(data, from, to - from + 1)).throttleBody(1024, 100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Up to 1500 rounds, each sleeping 20 ms and advancing the main looper by 20 ms, so a
     * condition has about 30 s of wall time to become true.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }

    @Test
    public void downloadIsStoredRecordedNotifiedListedAndDeleted() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new FileDispatcher(new byte[4096]));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Free space for OkDownload's pre-allocation check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The provider is registered under the authority the download records are written to,
        // before the manager is used.
        Robolectric.setupContentProvider(DownloadProvider.class, "com.renvozo.browser.download_cache");
        // The program's start (Browser.onCreate) has set the manager up and made the store folder.
        final DownloadManager manager = DownloadManager.getInstance();
        final File file = new File(Environment.getExternalStorageDirectory(), "SampleApp/report.pdf");
        assertTrue(file.getParentFile().isDirectory());

        DownloadRequest request = new DownloadRequest(server.url("/files/report").toString());
        request.setFileName("report");
        request.setMimeType("application/pdf");
        manager.enqueue(request);

        // The stored name gets the mime type's extension, and the record completes (status 2).
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<DownloadResponse> list = manager.getDownloadingList();
                // Passes only when the file holds all 4096 bytes and there is exactly one record,
                // with status 2 and end type 0.
                return file.length() == 4096 && list.size() == 1 && list.get(0).getStatusType() == 2
                        && list.get(0).getEndType() == 0;
            }
        });
        assertEquals("report.pdf", manager.getDownloadingList().get(0).getFileName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download leaves exactly one notification.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The list screen shows the completed group with the file; edit, select all and delete.
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        final DownloadActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.lib_download_list);
        // Each poll measures unspecified and lays out at 1000x2000, so the recycler creates its
        // rows once the data arrives. The two items are the group header at 0 and the file row at
        // 1.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                return list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2;
            }
        });
        assertEquals("report.pdf", ((TextView) list.getChildAt(1).findViewById(R.id.lib_download_item_name)).getText().toString());

        // The long press opens edit mode. Delete then asks for confirmation in a dialog, which
        // appears only after the looper is idled, and the positive button confirms.
        list.getChildAt(1).performLongClick();
        activity.findViewById(R.id.lib_download_btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion must remove both the file and its record.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !file.exists() && manager.getDownloadingList().isEmpty();
            }
        });
        assertFalse(file.exists());
        // The activity is torn down before the resume part so it does not react to the next
        // download.
        controller.pause().stop().destroy();

        // A paused download resumes from where it stopped.
        FileDispatcher big = new FileDispatcher(new byte[16384]);
        // Swapping the dispatcher on the running server makes the same host serve 16384 bytes,
        // which take about 1.6 s at the throttle, leaving time to pause midway.
        server.setDispatcher(big);
        DownloadRequest second = new DownloadRequest(server.url("/files/big").toString());
        second.setFileName("big.bin");
        manager.enqueue(second);
        final File bigFile = new File(file.getParentFile(), "big.bin");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<DownloadResponse> list = manager.getDownloadingList();
                return list.size() == 1 && list.get(0).getTotalOffset() > 0;
            }
        });
        // The pause comes only after some bytes have arrived, and the record's end type is awaited
        // to become 2.
        manager.pauseTask(manager.getDownloadingList().get(0));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manager.getDownloadingList().get(0).getEndType() == 2;
            }
        });
        long pausedAt = manager.getDownloadingList().get(0).getTotalOffset();
        // The paused offset must lie strictly inside the file, neither 0 nor complete.
        assertTrue(pausedAt > 0 && pausedAt < 16384);
        manager.resumeTask(manager.getDownloadingList().get(0));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bigFile.length() == 16384 && manager.getDownloadingList().get(0).getEndType() == 0;
            }
        });
        String last = big.ranges.get(big.ranges.size() - 1);
        // The last request must end at byte 16383 and not start at 0, so the resume asked for a
        // range instead of restarting. The recorded ranges form the failure message.
        assertTrue(big.ranges.toString(), last.endsWith("-16383") && !last.startsWith("bytes=0-"));

        // A second download of the same name is numbered.
        DownloadRequest again = new DownloadRequest(server.url("/files/big").toString());
        again.setFileName("big.bin");
        manager.enqueue(again);
        final File numbered = new File(file.getParentFile(), "big-1.bin");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return numbered.length() == 16384;
            }
        });
        server.shutdown();
    }

    /**
     * The read's mapper blocks on a semaphore with no permits. The update queued after it must
     * still be unfinished after 1 s and complete within 10 s once the permit is released;
     * otherwise get throws a timeout.
     */
    @Test
    public void recordWritesApplyInTheOrderTheyWereMade() throws Exception {
        Robolectric.setupContentProvider(DownloadProvider.class, "com.renvozo.browser.download_cache");
        AsyncContentResolver resolver = new AsyncContentResolver(RuntimeEnvironment.getApplication());
        final Semaphore held = new Semaphore(0);
        // A read made first holds its thread; the write made after it waits for it.
        resolver.queryAsyncWithMapper(DownloadProvider.CONTENT_URI, "file_name_map", null, null, null, null, null,
                null, null, new CursorMapper<Object>() {
                    @Override
                    public Object mapCursor(Cursor cursor) {
                        held.acquireUninterruptibly();
                        // The cursor is closed before returning, since the mapper's result is not
                        // used.
                        cursor.close();
                        return null;
                    }
                }, null, false);
        ContentValues values = new ContentValues();
        values.put("file_name", "photo.png");
        values.put("file_name_index", 0);
        Future write = resolver.updateAsync(DownloadProvider.CONTENT_URI, "file_name_map", values, null, false);
        Thread.sleep(1000);
        assertFalse(write.isDone());
        held.release();
        write.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void backArrowShowsAndGoesBack() {
        // The back arrow must be shown and have a drawable; clicking it must finish the activity.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ImageView back = ((BrowserBarLayout) activity.findViewById(R.id.lib_download_bar)).getBrowserBar().getImLeft();
        assertTrue(back.isShown() && back.getDrawable() != null);
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
