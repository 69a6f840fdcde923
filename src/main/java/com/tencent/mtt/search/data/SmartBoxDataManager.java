/*
 * Runs smart box keyword lookups: query answers either from an in-memory response cache or by
 * building a vendorsdk querySDKData request for SearchConnection, which has this manager as its
 * listener. onResult turns each reply into Handler messages, and handleMessage, on the thread that
 * built the manager, stores the response and tells every registered IRequestDataCallback. start
 * and stop open and close the connection, and stop also drops cached responses and callbacks. The
 * session bytes and GPS extra from each response are kept and sent with the next request.
 */
package com.tencent.mtt.search.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.i.n;
import com.tencent.common.http.Apn;
import com.tencent.device.DeviceInfo;
import com.tencent.mtt.base.wup.GuidManager;
import com.tencent.mtt.search.net.ResultCallback;
import com.tencent.mtt.search.net.SearchConnection;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataReq;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataRsp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartBoxDataManager
  implements Handler.Callback, ResultCallback
{
  /**
   * Copy-on-write, so the iteration in handleMessage walks a snapshot, and callbacks added or
   * removed during dispatch cause no ConcurrentModificationException.
   */
  private CopyOnWriteArrayList<IRequestDataCallback> callbacks = null;
  /**
   * Written only by cacheRsp on the handler thread; lookups and puts go through cacheLock.
   */
  private HashMap<String, VendorSDK_DataRsp> responseCache = null;
  Handler handler = null;
  /**
   * Set once from the low 32 bits of the clock, so it can be negative, and sent unchanged with
   * every request of this instance.
   */
  private int requestSeq = (int)System.currentTimeMillis();
  private GPSListener gpsListener = null;

  /**
   * Extra string of the last response; buildGpsParam reuses its gps value.
   */
  private String gpsJson;
  private SearchConnection netClient = null;
  Object cacheLock = new Object();

  public SmartBoxDataManager()
  {
    this.netClient = new SearchConnection();
    this.netClient.setListener(this);
    this.callbacks = new CopyOnWriteArrayList();
    this.responseCache = new HashMap();
    // Binds to the Looper of the constructing thread, so the constructor must run on a thread that
    // has one.
    this.handler = new Handler(this);
  }

  public void setGpsListener(GPSListener gpsListener)
  {
    this.gpsListener = gpsListener;
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    // 100 notifies success, 101 notifies errors with the code in arg1, and 102 stores a response
    // in the cache.
    switch (msg.what)
    {
    case 100:
      if (this.callbacks == null)
        break;
      Iterator<IRequestDataCallback> successIterator = this.callbacks.iterator();
      while (successIterator.hasNext())
      {
        IRequestDataCallback cb = successIterator.next();
        String keyword = msg.obj == null ? "" : (String)msg.obj;
        String result = getResult(keyword);
        cb.onGetDataSuccess(keyword, result, msg.arg1);
      }
      break;
    case 101:
      if (this.callbacks == null)
        break;
      Iterator<IRequestDataCallback> errorIterator = this.callbacks.iterator();
      while (errorIterator.hasNext())
      {
        IRequestDataCallback cb = errorIterator.next();
        cb.onGetDataError(msg.arg1);
      }
      break;
    case 102:
      if (msg.obj != null)
      {
        cacheRsp((VendorSDK_DataRsp)msg.obj);
      }
      break;
    default:
      break;
    }
    return false;
  }

  public void start()
  {
    this.netClient.connect();
  }

  public void stop()
  {
    this.netClient.disconnect();
    this.responseCache.clear();
    if (this.callbacks != null)
      this.callbacks.clear();
  }

  public void addCallback(IRequestDataCallback cb)
  {
    // Duplicates are ignored, so each callback is told once per message.
    if (!this.callbacks.contains(cb))
      this.callbacks.add(cb);
  }

  public void removeCallback(IRequestDataCallback cb)
  {
    this.callbacks.remove(cb);
  }

  public void clearCallbacks()
  {
    if (this.callbacks.size() > 0)
      this.callbacks.clear();
  }

  public String getResult(String word)
  {
    VendorSDK_DataRsp detail = getCachedRsp(word);
    return detail != null ? detail.detail : null;
  }

  public void query(String keyword)
  {
    if (TextUtils.isEmpty(keyword))
    {
      // -4 marks an empty keyword; no request is sent.
      sendError(-4);
      return;
    }
    VendorSDK_DataRsp cached = getCachedRsp(keyword);
    if (cached != null)
    {
      // A cached reply is announced without a network call, reusing its flag as the view type.
      sendSuccess(keyword, cached.flag);
      return;
    }
    VendorSDK_DataReq stParam = new VendorSDK_DataReq();
    stParam.userId = GuidManager.getInstance().getGuidString();
    stParam.deviceId = DeviceInfo.getDeviceId();
    stParam.appVersion = "meitu";
    stParam.requestSeq = this.requestSeq;
    stParam.keyword = keyword;
    stParam.flag = 3;
    try
    {
      // Session bytes saved from the previous response
      String encryptKey = SearchPrefs.getString("key_search_smartbox_session", null);
      if (encryptKey != null)
        stParam.payload = encryptKey.getBytes("ISO-8859-1");
    }
    catch (Exception ignored)
    {
    }
    stParam.netType = getNetType();
    stParam.extra = buildGpsParam();
    n pRequest = new n();
    pRequest.c("UTF-8");
    pRequest.d("vendorsdk");
    pRequest.e("querySDKData");
    pRequest.b("com.tencent.mtt.search.net.MTT");
    pRequest.a("stReq", stParam);
    if (this.netClient != null)
      this.netClient.request(pRequest);
  }

  /**
   * With gpsJson {"gps":"1,2","x":0} this gives {"gps":"1,2","cell_id":[],"wifi_mac":[]}; a
   * missing gps key or bad JSON makes JSONObject throw, and the result falls back to
   * buildDefaultGps.
   */
  private String buildGpsParam()
  {
    if (!TextUtils.isEmpty(this.gpsJson))
      try
      {
        JSONObject o = new JSONObject(this.gpsJson);
        Object gpsObj = o.get("gps");
        if (gpsObj == null)
          return buildDefaultGps();
        JSONObject nObj = new JSONObject();
        nObj.put("gps", gpsObj);
        nObj.put("cell_id", new JSONArray());
        nObj.put("wifi_mac", new JSONArray());
        return nObj.toString();
      }
      catch (Exception e)
      {
        return buildDefaultGps();
      }
    return buildDefaultGps();
  }

  /**
   * For gps {22.5, 113.9} the gps value becomes "22.5,113.9"; no listener, or an array whose
   * length is not two, gives an empty string. Returns null only if put throws.
   */
  public String buildDefaultGps()
  {
    String gpsInfo = null;
    JSONObject obj = new JSONObject();
    float[] gps = null;
    if (this.gpsListener != null)
      gps = this.gpsListener.getGpsInfo();
    try
    {
      if ((gps == null) || (gps.length != 2))
        obj.put("gps", "");
      else
        obj.put("gps", gps[0] + "," + gps[1]);
      obj.put("cell_id", "");
      obj.put("wifi_mac", "");
    }
    catch (Exception e)
    {
      return gpsInfo;
    }
    gpsInfo = obj.toString();
    return gpsInfo;
  }

  /**
   * 2 for Wi-Fi, 3 for 3G, 4 for 4G, 1 for 2G, else 0; Wi-Fi is checked first, so it wins when
   * several modes report true.
   */
  public int getNetType()
  {
    int ret = 0;
    if (Apn.isWifiMode(true))
    {
      ret = 2;
    }
    else if (Apn.is3GMode(true))
    {
      ret = 3;
    }
    else if (Apn.is4GMode(true))
    {
      ret = 4;
    }
    else if (Apn.is2GMode(true))
    {
      ret = 1;
    }
    else
    {
      ret = 0;
    }

    return ret;
  }

  @Override
  public void onResult(n response)
  {
    // Error codes: -2 for no response, a missing or nonzero return code, or no stRsp; -1 when
    // resultCode is -1; -3 when reading or saving fails.
    if (response == null)
    {
      sendError(-2);
      return;
    }
    Integer nRet = (Integer)response.a("");
    if ((nRet == null) || (nRet.intValue() != 0))
    {
      sendError(-2);
      return;
    }
    VendorSDK_DataRsp stRsp = null;
    try
    {
      stRsp = (VendorSDK_DataRsp)response.a("stRsp");
      if (stRsp != null)
      {
        if (stRsp.resultCode == -1)
        {
          sendError(-1);
          return;
        }
        byte[] szPayLoad = stRsp.data;
        // A null data array makes the String constructor throw, which ends in -3 and skips the
        // cache.
        SearchPrefs.putString("key_search_smartbox_session", new String(szPayLoad, "ISO-8859-1"));
        this.gpsJson = stRsp.extra;
      }
    }
    catch (Exception e)
    {
      sendError(-3);
      return;
    }
    if (stRsp != null)
    {
      String keyword = stRsp.keyword;
      Message msg = this.handler.obtainMessage();
      // Queued before the success message on the same handler, so the cache holds the entry when
      // case 100 calls getResult.
      msg.what = 102;
      msg.obj = stRsp;
      this.handler.sendMessage(msg);
      sendSuccess(keyword, stRsp.flag);
      return;
    }

    sendError(-2);
  }

  public void sendSuccess(String keyword, int view)
  {
    // Callable from any thread; delivery happens on the handler's thread.
    Message msg = this.handler.obtainMessage();
    msg.what = 100;
    msg.obj = keyword;
    msg.arg1 = view;
    this.handler.sendMessage(msg);
  }

  public void sendError(int status)
  {
    Message msg = this.handler.obtainMessage(101);
    msg.arg1 = status;
    this.handler.sendMessage(msg);
  }

  private VendorSDK_DataRsp getCachedRsp(String keyword)
  {
    synchronized (this.cacheLock)
    {
      return this.responseCache != null ? this.responseCache.get(keyword) : null;
    }
  }

  private void cacheRsp(VendorSDK_DataRsp rsp)
  {
    synchronized (this.cacheLock)
    {
      if ((this.responseCache != null) && (rsp != null))
      {
        // Keyed by the response's keyword, not the queried word. A later cache hit in query needs
        // the two to match. Entries stay until stop().
        this.responseCache.put(rsp.keyword, rsp);
      }
    }
  }
}
