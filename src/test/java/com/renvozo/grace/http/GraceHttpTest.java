/*
 * Tests of DownloadManager2 against a MockWebServer that is started fresh before each test and
 * shut down after. They cover an async GET with a query and a header, and form and multipart POSTs
 * with upload progress. They also cover a download resumed with a Range request after a dropped
 * connection, a download that must replace a longer old file, and a queue whose cancelled request
 * is not sent again. The tests read results right after execute returns, so they rely on execute
 * finishing the call and its callbacks before returning.
 */
package com.renvozo.grace.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.grace.http.base.body.ProgressRequestBody;
import com.renvozo.grace.http.callback.FileCallback;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.grace.http.utils.DownloadQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class GraceHttpTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Collects what a StringCallback gets. */
    private static class Result extends StringCallback {
        /**
         * Counted down once by either callback, so a test waits for a response or an error alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String body;
        Exception error;

        @Override
        public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
            code = statusCode;
            body = response;
            done.countDown();
        }

        @Override
        public void onException(HttpRequest request, Exception exception) {
            error = exception;
            done.countDown();
        }
    }

    @Test
    public void getWithQueryAndHeaderRunsAsync() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        HttpRequest request = new HttpRequest("GET", server.url("/ping").toString());
        request.putQueryParam("q", "1");
        request.putHeader("X-Token", "t");
        Result result = new Result();

        // requestAsync returns at once; the latch below waits for the callback.
        DownloadManager2.getInstance().requestAsync(request, result);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertNull(result.error);
        assertEquals(200, result.code);
        assertEquals("pong", result.body);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        // The query parameter is appended to the path.
        assertEquals("/ping?q=1", recorded.getPath());
        assertEquals("t", recorded.getHeader("X-Token"));
    }

    @Test
    public void postSendsFormOrMultipartBodyWithUploadProgress() throws Exception {
        // Responses are served in queue order: the form gets this one, the first multipart attempt
        // the 408 and the resend the final ok.
        server.enqueue(new MockResponse().setBody("ok"));
        // The first upload times out on the server (408), so OkHttp sends it again, body and all.
        server.enqueue(new MockResponse().setResponseCode(408));
        server.enqueue(new MockResponse().setBody("ok"));
        HttpRequest form = new HttpRequest("POST", server.url("/form").toString());
        form.putFormParam("name", "value 1");
        DownloadManager2.getInstance().execute(form, new Result());

        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-content".getBytes("UTF-8"));
        HttpRequest multipart = new HttpRequest("POST", server.url("/multipart").toString());
        multipart.putMultipartParam("field", "field-value");
        multipart.putFile("upload", file);
        // Captures the last progress report from the callback: [0] is bytes sent and [1] the
        // total.
        final long[] progress = new long[2];
        multipart.setProgressListener(new ProgressRequestBody.ProgressCallback() {
            @Override
            public void onProgress(long current, long total) {
                progress[0] = current;
                progress[1] = total;
            }
        });
        Result result = new Result();
        DownloadManager2.getInstance().execute(multipart, result);

        RecordedRequest formRequest = server.takeRequest();
        assertEquals("POST", formRequest.getMethod());
        assertTrue(formRequest.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // The space in the form value is percent-encoded as %20.
        assertEquals("name=value%201", formRequest.getBody().readUtf8());
        // Discards the first multipart attempt, the one answered with 408.
        server.takeRequest();
        RecordedRequest multipartRequest = server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(multipartRequest.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = multipartRequest.getBody().readUtf8();
        assertTrue(body.contains("name=\"field\"") && body.contains("field-value"));
        assertTrue(body.contains("filename=\"" + file.getName() + "\"") && body.contains("file-content"));
        assertEquals("ok", result.body);
        // The last report has current equal to total, so the whole body was counted.
        assertTrue(progress[1] > 0 && progress[0] == progress[1]);
    }

    /** Writes the download to a file and reports how the write ended. */
    private static class Download extends FileCallback {
        /**
         * Set by onWriteFinish; error is set by onException.
         */
        boolean finished;
        Exception error;

        Download(String path) {
            super(path);
        }

        @Override
        public void onWriteStart(long fileSize, long contentLength) {
        }

        @Override
        public void onWirte(long fileSize, long contentLength, long write) {
        }

        @Override
        public void onWriteFinish(long fileSize, long contentLength, long write) {
            finished = true;
        }

        @Override
        public void onException(HttpRequest request, int errorCode, Exception exception) {
            error = exception;
        }
    }

    @Test
    public void fileDownloadResumesAfterInterruption() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] content = new byte[40000];
        for (int i = 0; i < content.length; i++) {
            // Byte values cycle every 251 bytes, so a resume at the wrong offset changes the bytes
            // compared at the end.
            content[i] = (byte) (i % 251);
        }
        // The server drops the connection partway through the body, leaving a partial file.
        server.enqueue(new MockResponse().setBody(new Buffer().write(content))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        String url = server.url("/file.bin").toString();
        File target = new File(app.getFilesDir(), "down/file.bin");

        HttpRequest first = new HttpRequest("GET", url);
        // A context is attached, so the second request can resume from the partial file.
        first.attachContext(app);
        Download interrupted = new Download(target.getPath());
        DownloadManager2.getInstance().execute(first, interrupted);
        server.takeRequest();
        long written = target.length();
        assertTrue(interrupted.error != null && !interrupted.finished);
        assertTrue(written > 0 && written < content.length);

        // The remainder starts at the partial file's length.
        byte[] rest = new byte[content.length - (int) written];
        System.arraycopy(content, (int) written, rest, 0, rest.length);
        // With 16384 bytes already written, the header reads bytes 16384-39999/40000.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(rest))
                .setHeader("Content-Range", "bytes " + written + "-" + (content.length - 1) + "/" + content.length));
        HttpRequest second = new HttpRequest("GET", url);
        second.attachContext(app);
        Download resumed = new Download(target.getPath());
        DownloadManager2.getInstance().execute(second, resumed);

        // The resumed request asks for everything from the partial file's length onward.
        assertEquals("bytes=" + written + "-", server.takeRequest().getHeader("Range"));
        assertNull(resumed.error);
        assertTrue(resumed.finished);
        // The whole file must equal the original, so the rest was appended, not written over the
        // start.
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadOverAnOlderLongerFileKeepsOnlyTheNewBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File target = new File(app.getFilesDir(), "down/page.txt");
        // The old file is 24 bytes against the new 8; writing over it without truncating would
        // leave "new copy and longer copy".
        target.getParentFile().mkdirs();
        FileOutputStream old = new FileOutputStream(target);
        old.write("an older and longer copy".getBytes("UTF-8"));
        old.close();
        server.enqueue(new MockResponse().setBody("new copy"));

        // no context attached, as the account page's file download does: nothing resumes
        HttpRequest request = new HttpRequest("GET", server.url("/page.txt").toString());
        Download download = new Download(target.getPath());
        DownloadManager2.getInstance().execute(request, download);

        assertTrue(download.finished);
        assertEquals("new copy", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void cancelledQueueDownloadIsNotStartedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first body is delayed 2 seconds to keep the download in flight; the second response
        // should never be requested.
        server.enqueue(new MockResponse().setBody("slow").setBodyDelay(2, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setBody("again"));
        DownloadQueue queue = new DownloadQueue(app, 1) {
            public void onError(HttpRequest request, int state, Exception e) { }
            public void onWriteStart2(HttpRequest request, long totalSize, long writeCount) { }
            public void onWrite(HttpRequest request, long totalSize, long writeCount, long writeSize) { }
            public void onWriteFinish2(HttpRequest request, long totalSize, long writeCount, long averageSpeed) { }
        };
        HttpRequest request = new HttpRequest("GET", server.url("/slow.bin").toString());
        queue.enqueue(request, new File(app.getFilesDir(), "down/slow.bin").getPath());
        // takeRequest below blocks until the scheduled request reaches the server, so the cancel
        // hits a running download.
        queue.schedule();
        server.takeRequest();

        queue.cancel(request);
        // takeRequest returns null when no request arrives within 1 second, showing the cancelled
        // download was not started again.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }
}
