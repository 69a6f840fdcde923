/*
 * Forwards analytics calls to AnalyticsService through a Messenger instead of collecting them in
 * this process. Each forwarding call first runs bindService, which on first use blocks the SDK
 * thread via TaskExecutor and binds the service; onServiceConnected stores the Messenger and
 * unblocks that thread. The call then posts a task that builds a Message with a numeric what code,
 * plus a Bundle or obj payload where needed, and sends it only if the Messenger is set when the
 * task runs. GID, channel, permission, location, AB, start-source and monitor methods send nothing
 * and return fixed values.
 */
package com.renvozo.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.renvozo.library.analytics.g.TaskExecutor;

import java.util.Map;

public class RemoteAnalyticsClient extends AnalyticsClient implements ServiceConnection {
    /**
     * Kept to build the service Intent and to bind against.
     */
    private Application application;

    private Messenger messenger; // 远程服务通道Messenger
    /**
     * True from the start of a bind until onServiceConnected. Together with a null messenger, it
     * stops a second bind while one is still pending.
     */
    private boolean binding;

    public RemoteAnalyticsClient(Builder builder) {
        super(builder);
        application = builder.getApplication();
        TaskExecutor.getInstance().init();
        // Binding starts in the constructor, so the first forwarding call may find a bind already
        // under way.
        bindService();
        // Each lifecycle event becomes one session message: created sends what 0, started 1,
        // stopped 2 and destroyed 3. Every one of them also goes through bindService.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                startSession();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                stopSession();
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                pauseCollection();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                resumeCollection();
            }
        });
    }

    /**
     * Shared by the three H5 methods. If the messenger is still null when the task runs, the
     * message is dropped; a RemoteException is printed and swallowed.
     */
    private void sendMessage(final Message message) {
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger!=null) {
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindService() {
        // Does nothing while connected or while a bind is pending, so repeated calls from every
        // API method cost only this check.
        if (messenger == null && !binding) {
            binding = true;
            // 阻塞sdk线程直到绑定服务返回
            TaskExecutor.getInstance().blockSdkThread();
            Intent intent = new Intent(application, AnalyticsService.class);
            // BIND_AUTO_CREATE creates the service if it is not already running; connection
            // callbacks arrive on this object.
            application.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected String getGid() {
        return null;
    }

    @Override
    protected int getGidStatus() {
        return 0;
    }

    @Override
    public void bindAbSdk(boolean enable) {

    }

    @Override
    protected void startSession() {
        // Sends what 0 with no payload. Message.obtain(null, what) sets no target Handler, because
        // the Messenger delivers the message.
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Message message = Message.obtain(null, 0);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void stopSession() {
        // Same pattern as startSession, with what 1.
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Message message = Message.obtain(null, 1);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void pauseCollection() {
        // Same pattern as startSession, with what 2.
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Message message = Message.obtain(null, 2);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void resumeCollection() {
        // Same pattern as startSession, with what 3.
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Message message = Message.obtain(null, 3);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public boolean isPermissionsOn(Permission... permissions) {
        return false;
    }

    @Override
    public void logEvent(String eventId) {
        logEvent(eventId, EventType.ACTION, null);
    }

    @Override
    public void logEvent(final String eventId, final EventType eventType, final Map<String, String> event) {
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    // The id, type and map are set on a LogEventParcel, which is stored in a
                    // Bundle under "key_event" and sent with what 4. A null map is passed through
                    // as null.
                    AnalyticsService.LogEventParcel parcel = new AnalyticsService.LogEventParcel();
                    parcel.eventId = eventId;
                    parcel.eventType = eventType;
                    parcel.params = event;
                    Message message = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_event", parcel);
                    message.what = 4;
                    message.setData(bundle);
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void logEvent(String eventId, EventType eventType) {
        logEvent(eventId, eventType, null);
    }

    @Override
    public void logEvent(String eventId, Map<String, String> event) {
        logEvent(eventId, EventType.ACTION, event);
    }

    @Override
    public void logMonitorEvent(String eventId) {

    }

    @Override
    public void logMonitorEvent(String eventId, Map<String, String> event) {

    }

    @Override
    public void onKillProcess() {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the service binder for sending, clears the pending flag, and lets the blocked SDK
        // thread continue.
        messenger = new Messenger(service);
        binding = false;
        // 取消阻塞
        TaskExecutor.getInstance().unblockSdkThread();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the messenger is cleared. Binding is already false at this point, so the next
        // forwarding call starts a fresh bind.
        messenger = null;
    }

    @Override
    public void setAbCodes(String abCodes) {

    }

    @Override
    public void setLocation(double latitude, double longitude) {

    }

    @Override
    public void setStartSource(String broadcastType, String broadcastName, String broadcastAppName, String broadcastAction) {

    }

    @Override
    public boolean setStartSource(Uri startSource) {
        return false;
    }

    @Override
    public void setUserId(final String userId) {
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_user_id", userId);
                        Message message = Message.obtain();
                        message.what = 7;
                        message.setData(bundle);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void startH5Page(String target) {
        // The URL rides in Message.obj rather than a Bundle: startH5Page sends what 31 and
        // stopH5Page sends what 32.
        Message message = Message.obtain();
        message.what = 31;
        message.obj = target;
        sendMessage(message);
    }

    @Override
    public void startPage(final String name) {
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Bundle bundle = new Bundle();
                        // startPage and stopPage share the "key_page_id" key and differ only in
                        // what: 5 here, 6 in stopPage.
                        bundle.putString("key_page_id", name);
                        Message message = Message.obtain();
                        message.what = 5;
                        message.setData(bundle);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void stopH5Page(String target) {
        Message message = Message.obtain();
        message.what = 32;
        message.obj = target;
        sendMessage(message);
    }

    @Override
    public void stopLastH5Page() {
        // Sends what 33 with no payload.
        Message message = Message.obtain();
        message.what = 33;
        sendMessage(message);
    }

    @Override
    public void stopPage(final String name) {
        bindService();
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (messenger != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_page_id", name);
                        Message message = Message.obtain();
                        message.what = 6;
                        message.setData(bundle);
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void turnOffPermissions(Permission... permissionOff) {

    }

    @Override
    public void turnOnPermissions(Permission... permissionOn) {

    }
}
