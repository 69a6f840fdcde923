package com.renvozo.mobile.meituappupdate.patchupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers merge results. If the constructing thread has a Looper, callbacks run on that thread.
 * Otherwise they run directly on the worker thread that sends them.
 */
public class PatchHandler {

	protected static final int SUCCESS_MESSAGE = 0;
	protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;

	private Handler handler;

	private static final String TAG = "PatchHandler";

	//
	// Callbacks to be overridden, typically anonymously
	//

	/**
	 * Fired when the patch task started to merge,
	 * override to perform desired action
	 */
	public void onStart() {

	}

	/**
	 * Fired when the patch merge task has finished
	 * override to perform desired action
	 */
	public void onFinish() {

	}

	/**
	 * Fired when the patch is successfully merged.
	 *
	 * @param packageName the package name of the patch.
	 * @param pFilePath   the file path of the merged apk.
	 */
	public void onSuccess(Context context, String packageName, String pFilePath) {

	}

	/**
	 * Fired when a patch failed to update .
	 * override to perform desired action
	 *
	 * @param error           the underlying cause of the failure
	 * @param packageName     the package name of the patch.
	 * @param pFilePath       the file path of the merged apk.
	 */
	public void onFailure(Context context, Throwable error, String packageName, String pFilePath) {

	}

	//
	// Pre-processing of messages, executes in background threadpool thread
	//

	protected void sendSuccessMessage(Context context, String packageName, String pFilePath) {
		// Payload layout is {context, packageName, path}. handleMessage unpacks it by these
		// indexes, so both places must change together.
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{context, packageName, pFilePath}));
	}

	protected void sendFailureMessage(Context context, Throwable error, String packageName, String pFileMd5) {
		// Payload layout is {context, error, packageName, pFileMd5}. The last element reaches
		// onFailure as pFilePath.
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{context, error, packageName, pFileMd5}));
	}

    protected void sendStartMessage(String packageName) {
        sendMessage(obtainMessage(START_MESSAGE, packageName));
    }

    protected void sendFinishMessage(String packageName) {
        sendMessage(obtainMessage(FINISH_MESSAGE, packageName));
    }

	//
	// Pre-processing of messages, in the handler's thread
	//

	protected void handleSuccessMessage(Context context, String packageName, String pFileMd5) {
		onSuccess(context, packageName, pFileMd5);
	}

	protected void handleFailureMessage(Context context, Throwable error, String packageName, String pFileMd5) {
		onFailure(context, error, packageName, pFileMd5);
	}

	// Methods which emulate android's Handler and Message methods
	protected void handleMessage(Message msg) {
		Object[] response;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			response = (Object[]) msg.obj;
			handleSuccessMessage((Context) response[0], (String)response[1], (String)response[2]);
			break;
		case FAILURE_MESSAGE:
			response = (Object[]) msg.obj;
			handleFailureMessage((Context)response[0], (Throwable)response[1], (String)response[2], (String)response[3]);
			break;
		case START_MESSAGE:
            onStart();
            break;
		case FINISH_MESSAGE:
            onFinish();
            break;
		}
	}

	protected void sendMessage(Message msg) {
		// With no Handler, the message is handled synchronously on the sending thread.
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int responseMessage, Object response) {
		Message msg;

		// A Handler-obtained message is targeted to that Handler. The plain Message.obtain path is
		// only dispatched locally.
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}

		return msg;
	}

	public PatchHandler() {

		// new Handler() binds to the current thread's Looper. Without this check it would throw on
		// a thread that has no Looper.
		if (Looper.myLooper() != null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					PatchHandler.this.handleMessage(msg);
				}
			};
		}
	}

}
