package com.renvozo.business.ads.core.cpm.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.ThreadUtils;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.command.CommandDispatcher;
import com.renvozo.business.ads.core.cpm.command.CpmCommand;
import com.renvozo.business.ads.core.cpm.command.ScheduleRequest;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo.DspSchedule;
import com.renvozo.business.ads.core.dsp.model.DspRender;

/**
 * Moves render events onto the main thread. Each event is wrapped in a ScheduleRequest and either
 * run at once or posted to a handler bound to the main looper, whose handleMessage passes the code
 * and request to a CommandDispatcher. A network success runs the RENDER command directly when
 * already on the main thread and otherwise posts code 0. A network failure posts 5, a render
 * failure posts 4 and a render success posts 3. release removes pending messages and drops the
 * listener.
 */
public class RenderDispatcher implements ScheduleDispatcher {
    private static final String TAG = "RenderDispatcher";
    private static final boolean DEBUG = LogUtils.isEnabled;
    private CommandDispatcher commandDispatcher;
    private Handler handler;
    private ICpmListener listener;
    private DspRender dataSource;

    public RenderDispatcher(DspRender dataSource, ICpmListener listener) {
        // The handler uses the main looper, so queued messages run on the main thread whichever
        // thread posts them.
        this.handler = new RenderHandler();
        this.commandDispatcher = new CommandDispatcher();
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public void release() {
        // Only the message codes listed in Constants.RENDER_MESSAGES are removed from the queue.
        for (int what : Constants.RENDER_MESSAGES) {
            handler.removeMessages(what);
        }
        // Requests built after release carry a null listener, because postSchedule and
        // onNetworkSuccess read this field when they are called.
        listener = null;
    }

    @Override
    public void onNetworkSuccess(DspSchedule networkSuccessDspSchedule) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] network dispatcher receives SUCCESS data schedule = " + networkSuccessDspSchedule);
        }
        // On the main thread, a success is rendered at once and skips the queue, so it is not
        // ordered behind messages already pending.
        if (ThreadUtils.isMainThread()) {
            ScheduleRequest request = new ScheduleRequest(networkSuccessDspSchedule, dataSource, listener, this);
            CpmCommand.RENDER.execute(request);
        } else {
            postSchedule(0, networkSuccessDspSchedule);
        }
    }


    @Override
    public void onNetworkFailure(DspSchedule networkSuccessDspSchedule) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] network dispatcher receives FAILURE networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
        }
        // A network failure is always queued, even on the main thread, unlike a network success.
        postSchedule(5, networkSuccessDspSchedule);
    }

    @Override
    public void onRenderFailure(ScheduleRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] network dispatcher receives RENDER_NOTIFY_FAILURE");
        }
        postRequest(4, request);
    }

    @Override
    public void onRenderSuccess(ScheduleRequest request) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] network dispatcher receives RENDER_NOTIFY_SUCCESS");
        }
        postRequest(3, request);
    }

    private void postSchedule(int message, DspScheduleInfo.DspSchedule schedule) {
        Message requestMessage = Message.obtain();
        requestMessage.what = message;
        // The request captures the data source and listener at posting time, not at handling time.
        requestMessage.obj = new ScheduleRequest(schedule, dataSource, listener, this);
        handler.sendMessage(requestMessage);
    }

    private void postRequest(int message, ScheduleRequest request) {
        Message requestMessage = Message.obtain();
        requestMessage.what = message;
        requestMessage.obj = request;
        handler.sendMessage(requestMessage);
    }

    private class RenderHandler extends Handler {
        public RenderHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is always a ScheduleRequest here, because both post methods put one into
            // each message this class sends.
            commandDispatcher.dispatch(msg.what, (ScheduleRequest) msg.obj);
        }
    }

}
