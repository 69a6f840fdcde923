/*
 * Turns a type, value and text into a report request and defers its sending on a background
 * thread. statEvent builds a VendorSDK_ReportReq with one item, puts it under "stReq" in a
 * WupRequest and passes it to the EventReporter singleton. The reporter stores the request in
 * SearchStatManager and reschedules message 1 on a Handler bound to the background looper.
 * Handling message 1 calls sendPending and message 2 calls flush, both on that thread.
 */
package com.tencent.mtt.search.stastics;

import android.os.Handler;
import android.os.Message;

import com.tencent.common.thread.BackgroundThread;
import com.tencent.device.DeviceInfo;
import com.tencent.mtt.base.wup.GuidManager;
import com.tencent.common.wup.WupRequest;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportItem;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportReq;

import java.util.ArrayList;

public class OperationSearchEvent
{
  public static final String TAG = "OperationSearchEvent";
  public static final int TYPE_ACTION = 0;
  public static final int TYPE_CLICK = 2;
  public static final int TYPE_EXCEPTION = 100;
  public static final int TYPE_EXPOSURE = 1;
  
  public static void statEvent(int type, int value, String content)
  {
    WupRequest request = new WupRequest("vendorsdk", "report");
    VendorSDK_ReportReq req = new VendorSDK_ReportReq();
    req.userId = GuidManager.getInstance().getGuidString();
    req.deviceId = DeviceInfo.getDeviceId();
    req.source = "samplevendor";
    req.items = new ArrayList();
    VendorSDK_ReportItem item = new VendorSDK_ReportItem();
    item.value = value;
    item.type = type;
    item.content = content;
    req.items.add(item);
    request.put("stReq", req);
    OperationSearchEvent.EventReporter.getInstance().enqueue(request);
  }
  
  static class EventReporter
    implements Handler.Callback
  {
    private static EventReporter instance = null;
    Handler handler = null;
    SearchStatManager queue = SearchStatManager.getInstance();
    
    private EventReporter()
    {
      this.handler = new Handler(BackgroundThread.getLooper(), this);
    }
    
    public static EventReporter getInstance()
    {
      // Double-checked creation: the outer test skips locking once the instance exists, and the
      // inner test stops two threads that both saw null from each creating one.
      if (instance == null) {
        synchronized (EventReporter.class)
        {
          if (instance == null) {
            instance = new EventReporter();
          }
        }
      }
      return instance;
    }
    
    public void enqueue(WupRequest request)
    {
      this.queue.addRequest(request);
      // Queued requests are sent 10 seconds after the most recent one arrives.
      this.handler.removeMessages(1);
      this.handler.sendEmptyMessageDelayed(1, 10000L);
    }
    
    public void flush() {
      this.queue.flush();
    }
    
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case 1:
          this.queue.sendPending();
          break;
        case 2:
          flush();
          break;
      }
      // Returning false lets the Handler also run its own handleMessage after this callback.
      return false;
    }
  }
}
