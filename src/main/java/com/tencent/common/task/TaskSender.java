/*
 * Posts a task's payload synchronously on the calling thread and maps the HTTP status to the
 * task's state, moving it from STARTED to SUCCEEDED or FAILED.
 */
package com.tencent.common.task;

import com.tencent.common.http.HttpClient;
import com.tencent.common.http.HttpFactory;
import com.tencent.common.http.HttpRequest;
import com.tencent.common.http.HttpResponse;

import java.net.HttpURLConnection;

/** POSTs a task's data to its URL on the calling thread and records the outcome on the task. */
public class TaskSender {

    public boolean send(Task task) {
        // Data already held by the task takes precedence. Otherwise buildData(0) produces it.
        byte[] data = task.data != null ? task.data : task.buildData(0);
        HttpRequest request = HttpFactory.createRequest();
        request.setUrl(task.url);
        request.setMethod("POST");
        request.setBody(data);
        HttpClient client = HttpFactory.createClient(HttpFactory.SYNC_MODE);
        task.state = TaskState.STARTED;
        try {
            HttpResponse response = client.execute(request);
            task.code = response.getStatusCode();
        } catch (Exception e) {
            // -1 marks a request that never got a status, and it fails the task like any other
            // code.
            task.code = -1;
        } finally {
            // The client is released even when execute throws.
            client.release();
        }
        // Only exactly 200 succeeds, so a 204 still marks the task FAILED.
        task.state = task.code == HttpURLConnection.HTTP_OK ? TaskState.SUCCEEDED : TaskState.FAILED;
        return task.state == TaskState.SUCCEEDED;
    }
}
