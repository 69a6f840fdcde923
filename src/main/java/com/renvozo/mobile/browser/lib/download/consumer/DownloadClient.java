/*
 * Connects a caller to DownloadService through a pair of Messengers, so download commands go out
 * and task events come back to one listener. The constructor starts an asynchronous bind, and the
 * service's Messenger is stored only when onServiceConnected fires. Each send method wraps its
 * payload in a DownloadMessage, tags the Message with a request code and attaches clientMessenger
 * as replyTo. ClientHandler receives the service's event codes and forwards the unpacked
 * DownloadMessage to the listener. Messages sent before the connection completes are dropped, and
 * events arrive only after at least one message has carried the reply address.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.util.List;

public class DownloadClient {

    private Context context;

    /**
     * Wraps ClientHandler. Handler() binds to the looper of the constructing thread, so
     * construction must happen on a thread that has a Looper, and events are delivered on that
     * thread.
     */
    private Messenger clientMessenger;
    /**
     * Stays null until the bind completes. Until then sendToService discards every message without
     * reporting it.
     */
    private Messenger serviceReplyMessenger;
    private DownloadListener2 listener;

    /**
     * Package-private. bindService returns before the connection exists, so a send issued right
     * after construction is lost.
     */
    DownloadClient(Context context) {
        this.context = context;
        clientMessenger = new Messenger(new ClientHandler());
        bindToService(context);
    }

    /**
     * Must be set before the service replies, because every handle method below dereferences the
     * listener without a null check.
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    private void bindToService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void sendRequest(DownloadRequest request) {
        Message message = new Message();
        message.what = DownloadService.MESSAGE_ACTION_REQUEST;
        DownloadMessage msg = new DownloadMessage();
        msg.setRequest(request);
        message.obj = msg;
        sendToService(message);
    }

    public void sendResume(DownloadResponse response) {
        Message message = new Message();
        message.what = DownloadService.MESSAGE_ACTION_RESUME;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendToService(message);
    }

    public void sendPause(DownloadResponse response) {
        Message message = new Message();
        message.what = DownloadService.MESSAGE_ACTION_PAUSE;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponse(response);
        message.obj = msg;
        sendToService(message);
    }

    /**
     * No index is set here. The service's onRemoveMessage reads the index, so it gets whatever
     * DownloadMessage holds by default.
     */
    public void sendRemove(List<DownloadResponse> responses) {
        Message message = new Message();
        message.what = DownloadService.MESSAGE_ACTION_REMOVE;
        DownloadMessage msg = new DownloadMessage();
        msg.setResponses(responses);
        message.obj = msg;
        sendToService(message);
    }

    /**
     * replyTo is attached here for every outgoing message. DownloadService keeps the replyTo of
     * each message it receives as its only reply target, so this is what routes events back to
     * ClientHandler. On RemoteException the stack trace is printed and the message is lost without
     * a retry.
     */
    private void sendToService(Message message) {
        if (serviceReplyMessenger != null) {
            try {
                message.replyTo = clientMessenger;
                serviceReplyMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceReplyMessenger = new Messenger(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * The service's event codes 0–6 reuse the values of the request codes 0–3, but they travel in
     * the opposite direction, so there is no clash. Codes not listed here are ignored.
     */
    private class ClientHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case DownloadService.MESSAGE_ACTION_TASK_EVENT:
                    handleTaskEvent(message);
                    break;

                case DownloadService.MESSAGE_ACTION_TASK_RESUME_REQUESTED:
                    handleTaskResumeRequested(message);
                    break;

                case DownloadService.MESSAGE_ACTION_TASK_PAUSED:
                    handleTaskPaused(message);
                    break;

                case DownloadService.MESSAGE_ACTION_TASKS_REMOVED:
                    handleTasksRemoved(message);
                    break;

                case DownloadService.MESSAGE_ACTION_TASK_RESUMED:
                    handleTaskResumed(message);
                    break;

                case DownloadService.MESSAGE_ACTION_TASK_PROGRESS:
                    handleTaskProgress(message);
                    break;

                case DownloadService.MESSAGE_ACTION_TASK_END:
                    handleTaskEnd(message);
                    break;
            }

        }
    }

    /**
     * Each handler assumes message.obj is a DownloadMessage and passes only the fields that the
     * matching sender in DownloadService filled in.
     */
    private void handleTaskEvent(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        listener.onTaskEvent(body.getRequest(), body.getResponse());
    }

    private void handleTaskResumeRequested(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        listener.onTaskResumeRequested(body.getResponse());
    }

    private void handleTaskPaused(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        listener.onTaskPaused(body.getResponse());
    }

    private void handleTasksRemoved(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        // The index comes straight from the service. DownloadFileStore deletes files only when it
        // is 1.
        listener.onTasksRemoved(body.getResponses(), body.getIndex());
    }

    private void handleTaskResumed(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        listener.onTaskResumed(body.getResponse());
    }

    private void handleTaskProgress(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        listener.onTaskProgress(body.getResponse());
    }

    private void handleTaskEnd(Message message) {
        DownloadMessage body = (DownloadMessage) message.obj;
        listener.onTaskEnd(body.getResponse());
    }
}
