/*
 * Bound service that receives Messenger messages and turns each message code into the matching
 * AnalyticsAgent call on the TaskExecutor looper. onCreate must create the handler before onBind
 * wraps it in a Messenger. LogEventParcel carries an event's id, type and params across processes,
 * in a fixed field order.
 */
package com.renvozo.library.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.analytics.g.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsService extends Service implements Handler.Callback {

    private Handler handler;

    @Override
    @WorkerThread
    public boolean handleMessage(Message msg) {

        // Codes 0 and 1 are session, 2 and 3 collection, 5 and 6 page (key_page_id), 4 an event, 7
        // the user id, and 31 to 33 H5 pages. Any other code is ignored.
        switch (msg.what) {

            case 0:
                AnalyticsAgent.startSession();
                break;

            case 1:
                AnalyticsAgent.stopSession();
                break;

            case 2:
                AnalyticsAgent.pauseCollection();
                break;

            case 3:
                AnalyticsAgent.resumeCollection();
                break;

            case 5:
                AnalyticsAgent.startPage(msg.getData().getString("key_page_id"));
                break;

            case 6:
                AnalyticsAgent.stopPage(msg.getData().getString("key_page_id"));
                break;

            case 4: {
                // The bundle needs LogEventParcel's class loader before getParcelable, or it
                // cannot unmarshal the custom parcelable.
                msg.getData().setClassLoader(LogEventParcel.class.getClassLoader());
                LogEventParcel logEventParcel = msg.getData().getParcelable("key_event");
                if (logEventParcel != null) {
                    AnalyticsAgent.logEvent(logEventParcel.eventId, logEventParcel.eventType, logEventParcel.params);
                }
                break;
            }

            case 7:
                AnalyticsAgent.setUserId(msg.getData().getString("key_user_id"));
                break;

            case 31:
                // H5 calls take the URL from msg.obj, not from the bundle, so the sender must put
                // a String there.
                AnalyticsAgent.startH5Page((String) msg.obj);
                break;
            case 32:
                AnalyticsAgent.stopH5Page((String) msg.obj);
                break;
            case 33:
                AnalyticsAgent.stopLastH5Page();
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well; the plain Handler made
        // in onCreate does nothing there.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(handler).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All messages are handled on the TaskExecutor looper thread, which matches the
        // @WorkerThread mark on handleMessage.
        final Looper looper = TaskExecutor.getInstance().getLooper();
        handler = new Handler(looper, this);
    }

    public static class LogEventParcel implements Parcelable {

        public static final Creator<LogEventParcel> CREATOR = new Creator<LogEventParcel>() {

            @Override
            public LogEventParcel createFromParcel(Parcel source) {
                return new LogEventParcel(source);
            }

            @Override
            public LogEventParcel[] newArray(int size) {
                return new LogEventParcel[size];
            }
        };
        public String eventId;
        public EventType eventType;
        public Map<String, String> params;

        public LogEventParcel() {
        }


        /**
         * Reads the fields in the order writeToParcel writes them (id, type, params), so any
         * change must be made on both sides. params is never null after unparcelling.
         */
        protected LogEventParcel(Parcel in) {
            this.eventId = in.readString();
            this.eventType = in.readParcelable(EventType.class.getClassLoader());
            this.params = new HashMap<>();
            in.readMap(params, HashMap.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.eventId);
            // writeParcelable writes the class name before EventType's ordinal, and readParcelable
            // uses the given class loader to decode it.
            dest.writeParcelable(this.eventType, 0);
            dest.writeMap(this.params);
        }
    }
}
