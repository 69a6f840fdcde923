/*
 * Sends three HTTP GETs through the RequestQueue from RequestQueueFactory to a local
 * MockWebServer. It checks that each Task's listener receives its own body: the first is 10000
 * characters long and the other two are flagged for caching. Afterwards the queue's current
 * request count must be back at 0. Bodies are collected in a concurrent map keyed by task, so the
 * listener can write from a delivery thread while the test thread polls the map.
 */
package com.tencent.mtt.base.request.queue;

import android.app.Application;

import com.tencent.common.http.HttpRequest;
import com.tencent.common.http.HttpResponse;
import com.tencent.mtt.base.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestQueueTest {

    @Test
    public void addedTasksRunAndDeliverTheirResponses() throws Exception {
        MockWebServer server = new MockWebServer();
        // longer than one 4 KB read, so the body arrives in several chunks
        String big = new String(new char[10000]).replace('\0', 'b');
        server.enqueue(new MockResponse().setBody(big));
        // MockWebServer answers its enqueued responses in arrival order, so the first request to
        // reach it gets the large body. The loop below waits for that body before adding the other
        // tasks.
        server.enqueue(new MockResponse().setBody("cached one"));
        server.enqueue(new MockResponse().setBody("cached two"));
        server.start();

        final Map<Task, String> bodies = new ConcurrentHashMap<>();
        Task.Listener listener = new Task.Listener() {
            @Override
            public void onTaskResult(Task task, Object result) {
                HttpResponse response = (HttpResponse) result;
                bodies.put(task, new String(response.getResponseHandler().getBody().getData()));
            }
        };
        RequestQueue queue = RequestQueueFactory.getRequestQueue(RuntimeEnvironment.getApplication());
        Task[] tasks = new Task[3];
        String[] paths = {"/plain", "/cached1", "/cached2"};
        for (int t = 0; t < 3; t++) {
            String path = paths[t];
            HttpRequest request = new HttpRequest();
            request.setUrl(server.url(path).toString());
            tasks[t] = new Task(request, listener);
            // Only the tasks for t = 1 and t = 2 set shouldCache.
            tasks[t].shouldCache = t > 0;
            queue.add(tasks[t]);
            if (t == 0) {
                // Waits up to 500 rounds of 10 ms, five seconds in all, for the first body before
                // queuing the rest.
                for (int i = 0; i < 500 && bodies.isEmpty(); i++) Thread.sleep(10);
            }
        }
        for (int i = 0; i < 500 && bodies.size() < 3; i++) Thread.sleep(10);

        assertEquals(big, bodies.get(tasks[0]));
        assertEquals("cached one", bodies.get(tasks[1]));
        assertEquals("cached two", bodies.get(tasks[2]));
        assertEquals(0, queue.getCurrentRequestCount());
        server.shutdown();
    }
}
