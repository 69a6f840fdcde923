/*
 * Bound service that runs a DownloadTaskManager and talks to DownloadClient through Messengers.
 * ServiceHandler receives request codes 0–3 and passes their DownloadMessage payload to the
 * matching manager call. The manager reports back through DownloadServiceCallback, whose methods
 * each pack one event into a DownloadMessage with event codes 0–6. The reply address is the
 * replyTo of the most recent incoming message. Events raised before any client message arrives, or
 * after a message without replyTo, are dropped.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.util.List;

public class DownloadService extends Service {

    /**
     * Request codes must match those DownloadClient puts in message.what.
     */
    public static final int MESSAGE_ACTION_REQUEST = 0;
    public static final int MESSAGE_ACTION_RESUME = 1;
    public static final int MESSAGE_ACTION_PAUSE = 2;
    public static final int MESSAGE_ACTION_REMOVE = 3;

    /**
     * Event codes. Each sender below must use the code that DownloadClient routes to the callback
     * of the same name, e.g. onTaskResumeRequested → sendTaskResumeRequested → 1 →
     * handleTaskResumeRequested → onTaskResumeRequested.
     */
    public static final int MESSAGE_ACTION_TASK_EVENT = 0;
    public static final int MESSAGE_ACTION_TASK_RESUME_REQUESTED = 1;
    public static final int MESSAGE_ACTION_TASK_PAUSED = 2;
    public static final int MESSAGE_ACTION_TASKS_REMOVED = 3;
    public static final int MESSAGE_ACTION_TASK_RESUMED = 4;
    public static final int MESSAGE_ACTION_TASK_PROGRESS = 5;
    public static final int MESSAGE_ACTION_TASK_END = 6;

    /**
     * Created once in onCreate, and the same binder is handed to every bind.
     */
    private Messenger serviceMessenger;
    /**
     * Overwritten by each incoming message. With several clients, events go only to the one that
     * sent last.
     */
    private Messenger replyMessenger;

    /**
     * Receives commands from ServiceHandler. Its listener is set in onCreate, and that listener is
     * the only path from task events to the client.
     */
    private DownloadTaskManager downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceMessenger = new Messenger(new ServiceHandler());
        downloadManager = new DownloadTaskManager(getApplication());
        // onCreate runs before onBind, so the listener is in place before any client message can
        // reach the handler.
        downloadManager.setListener(new DownloadServiceCallback());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    private void onRequestMessage(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        downloadManager.submitRequest(body.getRequest());
    }

    private void onResumeMessage(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        downloadManager.resumeTask(body.getResponse());
    }

    private void onPauseMessage(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        downloadManager.pauseTask(body.getResponse());
    }

    private void onRemoveMessage(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        // The index is whatever the client stored. DownloadClient.sendRemove sets none.
        downloadManager.removeTasks(body.getResponses(), body.getIndex());
    }

    /**
     * The only event that carries the original request as well as the response.
     */
    private void sendTaskEvent(DownloadRequest request, DownloadResponse response) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASK_EVENT;
        DownloadMessage msg = new DownloadMessage();
        msg.setRequest(request);
        msg.setResponse(response);
        message.obj = msg;
        sendMessage(message);
    }

    private void sendTaskResumeRequested(DownloadResponse response) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASK_RESUME_REQUESTED;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendMessage(message);
    }

    private void sendTaskPaused(DownloadResponse response) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASK_PAUSED;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendMessage(message);
    }

    /**
     * Carries the index so listeners can tell removal kinds apart. DownloadFileStore deletes files
     * only for index 1.
     */
    private void sendTasksRemoved(List<DownloadResponse> responses, int index) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASKS_REMOVED;
        DownloadMessage msg = new DownloadMessage();
        msg.setIndex(index);
        msg.setResponses(responses);
        message.obj = msg;
        sendMessage(message);
    }

    private void sendTaskResumed(DownloadResponse response) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASK_RESUMED;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendMessage(message);
    }

    private void sendTaskProgress(DownloadResponse response) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASK_PROGRESS;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendMessage(message);
    }

    private void sendTaskEnd(DownloadResponse response) {
        Message message = new Message();
        message.what = MESSAGE_ACTION_TASK_END;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendMessage(message);
    }

    /**
     * Does nothing until a message has supplied replyMessenger. On RemoteException the event is
     * printed and lost.
     */
    private void sendMessage(Message message) {
        if (replyMessenger != null) {
            try {
                replyMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate on the main thread, so incoming requests are handled on the main looper.
     */
    private class ServiceHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Stored before the switch, so any callback fired while handling this message replies
            // to this sender. Unknown codes also update it.
            replyMessenger = message.replyTo;
            switch (message.what) {
                case MESSAGE_ACTION_REQUEST:
                    onRequestMessage(message);
                    break;

                case MESSAGE_ACTION_RESUME:
                    onResumeMessage(message);
                    break;

                case MESSAGE_ACTION_PAUSE:
                    onPauseMessage(message);
                    break;

                case MESSAGE_ACTION_REMOVE:
                    onRemoveMessage(message);
                    break;
            }
        }
    }

    /**
     * Maps each manager callback one-to-one to its sender. The mapping must stay consistent with
     * DownloadClient's switch on the event codes.
     */
    private class DownloadServiceCallback implements DownloadListener2 {

        @Override
        public void onTaskEvent(DownloadRequest request, DownloadResponse response) {
            sendTaskEvent(request, response);
        }

        @Override
        public void onTaskResumeRequested(DownloadResponse response) {
            sendTaskResumeRequested(response);
        }

        @Override
        public void onTaskPaused(DownloadResponse response) {
            sendTaskPaused(response);
        }

        @Override
        public void onTasksRemoved(List<DownloadResponse> responses, int index) {
            sendTasksRemoved(responses, index);
        }

        @Override
        public void onTaskResumed(DownloadResponse response) {
            sendTaskResumed(response);
        }

        @Override
        public void onTaskProgress(DownloadResponse response) {
            sendTaskProgress(response);
        }

        @Override
        public void onTaskEnd(DownloadResponse response) {
            sendTaskEnd(response);
        }
    }

}
