/*
 * Static helpers that obtain and store the push client id and token and pass connection attempts
 * to IPConnector. requestRegisterToken either reuses a stored token and client id or asks the
 * server for new ones; a successful response stores both, reports the token through
 * PushkitUtil.sendToken2Pushkit and forces a reconnect, while empty results are retried by alarm
 * up to a limit. checkConfigXml reads a test URL from an XML file on external storage.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.renvozo.pushkit.PushkitUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MTPushHelper {
    /**
     * Counts consecutive responses lacking a client id or token; static, so shared by all calls,
     * and reset to 0 on success.
     */
    private static int tryCount = 0;
    /**
     * Delay in milliseconds passed to WakeupService.registerXmlAlarm before a retry.
     */
    private static final int TRY_DURATION = 10 * 1000;// 10秒
    /**
     * After this many consecutive empty responses no further retry alarm is set.
     */
    private static final int ALL_TRY_COUNT = 3;

    public static void tryConnect(Context context) {
        tryConnect(context, false);
    }

    public static void tryConnect(Context context, boolean forceReconnect) {
        IPConnector.i().tryConnect(context, forceReconnect);
    }

    public static void requestRegisterToken(Context context) {
        requestRegisterToken(context, false);
    }

    /**
     * 请求推送服务token
     */
    public static void requestRegisterToken(final Context context, boolean force) {
        // Returns without a request when push is off, there is no network, or isNeedRequestToken
        // says no request is due.
        boolean channelSwitch = MTPushConfig.config().isPushOn(context);
        if (!channelSwitch) {
            PushkitUtil.log().e("reqRegisterToken isPushOn=false. return.");
            return;
        }
        if (!PushkitUtil.checkNetConnection(context)) {
            PushkitUtil.log().e("reqRegisterToken network doesn't works");
            return;
        }
        if (!IPConnector.i().isNeedRequestToken(context)) {
            PushkitUtil.log().e("isNeedReqToken == false, return.");
            return;
        }
        String serverUrl = MTPushConfig.config().getBaseUrl(context);
        String reqRegisterTokenUrl = serverUrl + "push/1/registration/tokens";
        String clientId = getClientId(context);
        String token = getToken(context);

        PushkitUtil.log().d("mt clientId=" + clientId + " token=" + token + " reqRegisterTokenUrl ... ");
        // With a stored token and client id and no force, no request is made; it connects and
        // reports the stored token instead.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(clientId) && !force) {
            PushkitUtil.log().d("Token registered  and send To receiver");
            tryConnect(context.getApplicationContext());
            PushkitUtil.sendToken2Pushkit(context, token, 5);
        } else {
            IPConnector.i().setTokenRequesting(true);
            String appKey = PushkitUtil.getMetaDataString(context, "MTPUSH_APP_KEY");
            PushkitUtil.log().d("mt appKey=" + appKey);
            Request.Builder builder = new Request.Builder()
                    .url(reqRegisterTokenUrl);
            // The MTPUSH_APP_KEY meta-data value is sent as "appkey <key>" in the Authorization
            // header.
            builder.header("Authorization", "appkey " + appKey);
            final Request request = builder.build();

            PushkitUtil.okHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    PushkitUtil.log().e("reqRegisterToken fail.", e);
                    IPConnector.i().setTokenRequesting(false);
                    // The flag makes the next tryConnect request a token again; tryCount is not
                    // changed on a network failure.
                    MTPushConfig.config().setRequestTokenFlag(context, true);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The client id comes from the X-Client-Id header and the token from the
                    // body's token field; a non-JSON body leaves the token null.
                    String cid = response.header("X-Client-Id");
                    String needRegisterToken = null;
                    try {
                        String resp = response.body().string();
                        PushkitUtil.log().d("reqRegisterTokenUrl responseInfo=" + resp);
                        JSONObject root = new JSONObject(resp);
                        needRegisterToken = root.optString("token");
                    } catch (JSONException e) {
                        PushkitUtil.log().e("reqRegisterToken failed.", e);
                    }
                    IPConnector.i().setTokenRequesting(false);
                    boolean ok = !TextUtils.isEmpty(cid);
                    boolean ok2 = !TextUtils.isEmpty(needRegisterToken);


                    if (!ok || !ok2) {
                        // Example: three responses in a row missing a value raise tryCount to 1, 2
                        // and 3; the first two schedule a retry 10 seconds later, the third does
                        // not.
                        tryCount++;
                        PushkitUtil.log().e((ok ? "token" : "cid") + " from server is null. return" + (tryCount < ALL_TRY_COUNT ? " and retry after 10s. " : ".") + tryCount);
                        if (tryCount < ALL_TRY_COUNT) {
                            WakeupService.registerXmlAlarm(context, TRY_DURATION);
                        }
                        return;
                    }
                    tryCount = 0;
                    setClientId(context, cid);
                    PushkitUtil.log().d("mt resp clientId=" + cid);

                    MTPushConfig.config().setToken(context, needRegisterToken);
                    PushkitUtil.sendToken2Pushkit(context, needRegisterToken, 5);

                    MTPushConfig.config().setRequestTokenFlag(context, false);
                    // forceReconnect drops the existing connection so the new one uses the new
                    // client id.
                    tryConnect(context, true);
                }
            });
        }
    }

    /**
     * 获取 clientId
     */
    public static String getClientId(Context context) {
        return MTPushConfig.config().getClientId(context);
    }

    /**
     * 设置保存 clientId
     */
    public static void setClientId(Context context, String clientId) {
        MTPushConfig.config().setClientId(context, clientId);
    }

    /**
     * 获取 push token
     */
    public static String getToken(Context context) {
        // Falls back to the empty string only when reading the config throws.
        String token = "";
        try {
            token = MTPushConfig.config().getToken(context);
        } catch (Exception e) {
            PushkitUtil.log().e(e);
        }
        return token;

    }

    /**
     * 判断是否存在Sdcard/ConfigForTest_PushKit.xml，如果有，则返回其中 MTPushTestUrl 的值
     */
    public static String checkConfigXml(Context mContext) {
        // If the file is missing or cannot be parsed, the method returns null.
        String filePath = Environment.getExternalStorageDirectory() + "/"
                + "ConfigForTest_PushKit.xml";
        String testUrl = null;
        File file = new File(filePath);
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis, 80960);
                // 读取配置文件
                XmlPullParser xml = Xml.newPullParser();
                xml.setInput(bis, "UTF-8");
                int eventType = xml.getEventType();
                // Returns the text of the first MTPushTestUrl tag at once; if reading that text
                // throws, scanning continues.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("MTPushTestUrl".equals(xml.getName())) {
                                try {
                                    testUrl = xml.nextText();
                                    return testUrl;
                                } catch (Exception e) {
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xml.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed on every exit, including the early return inside the
                // loop, and close errors are ignored.
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return testUrl;
    }

}
