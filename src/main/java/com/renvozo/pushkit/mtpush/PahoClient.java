/*
 * Keeps one MQTT connection for receiving push messages, built on the Eclipse Paho synchronous
 * client. doConnect goes through connectMqttServer, which builds the connect options once and sets
 * a fresh password on every call. It creates or replaces the client when the server URI changes,
 * then connects and subscribes to a per-client topic. The connection-lost callback drops the link
 * and asks MTPushManager for a reconnect unless disconnect set isClosed. Incoming messages are
 * skipped by repeated mid, Base64-decoded and forwarded; isConnecting, isClosed and
 * isSubscribeDone gate repeated connects, reconnects and subscriptions.
 */
package com.renvozo.pushkit.mtpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.pushkit.OnlyID;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class PahoClient extends PushClient {
    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static PahoClient mPahoClient = new PahoClient();
    /**
     * Thirty seconds in milliseconds, given to setTimeToWait so blocking client calls wait at most
     * that long.
     */
    public static final int TIME_2_WAIT = 30 * 1000;
    /**
     * Cleared after every successful connect and set once subscribe succeeds, so trySubscribe
     * subscribes at most once per connection.
     */
    private boolean isSubscribeDone = false;
    private PingMqttClient mMqttClient;

    /**
     * Remembers message ids; isOnly returning false marks a repeat that messageArrived drops.
     */
    OnlyID onlyId = new OnlyID();

    public static PahoClient getInstance() {
        return mPahoClient;
    }

    private PahoClient() {
    }

    /**
     * Built on the first connect attempt and reused; later calls change only the password, so the
     * socket factory and user name stay as first set.
     */
    MqttConnectOptions options;

    @Override
    public void doConnect(Context context, String serverUrl, String clientId) {
        connectMqttServer(context, serverUrl, clientId);
    }

    @Override
    public boolean isConnected() {
        // A client that was never created, or was released by disconnect, counts as not connected.
        return mMqttClient == null ? false : mMqttClient.isConnected();
    }

    /**
     * 连接MQTT服务器
     */
    private synchronized void connectMqttServer(final Context context, final String serverUrl, final String clientId) {
        // The method is synchronized, so concurrent callers run one after another, and
        // isConnecting makes a caller that finds a connect under way return at once.
        if (context == null) {
            PushkitUtil.log().d("Context is null, must set Context");
            return;
        }
        if (isConnecting) {
            PushkitUtil.log().d(clientId + " is isConnecting  to server");
            return;
        }
        try {
            // An existing connection is kept, and only the subscription is ensured.
            if (isConnected()) {
                PushkitUtil.log().e(clientId + " has already connected to mqtt server " + serverUrl);
                trySubscribe(clientId);
                return;
            }
            if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(serverUrl)) {
                PushkitUtil.log().e("clientId = " + clientId + "Or  serverUrl = " + serverUrl + "  is null, so connectMqttServer stopped");
                return;
            }
            PushkitUtil.log().d(clientId + " starts to tryConnect to mqtt server " + serverUrl);
            // Cleared again in the finally block, whatever the outcome.
            isConnecting = true;
            if (options == null) {
                options = new MqttConnectOptions();
                options.setCleanSession(true);
                options.setKeepAliveInterval(300);
                options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);

                // TLS is used only for non-debuggable builds; getSSLSocketFactory can return null
                // if the context cannot be created.
                if (!MTPushConfig.config().isDebuggable(context)) {
                    options.setSocketFactory(getSSLSocketFactory());
                }

                String username = context.getPackageName();
                options.setUserName(username);
            }

            //拼接密码
            String appKey = PushkitUtil.getMetaDataString(context, "MTPUSH_APP_KEY");
            String token = MTPushHelper.getToken(context);
            // Each part is URL-encoded so it cannot break the query format, e.g. appKey "a b" and
            // token "x&y" give "appkey=a+b&token=x%26y".
            String password = "appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8");


            PushkitUtil.log().d("urlencoded psd " + password);
            options.setPassword(password.toCharArray());

            // A client is bound to one server URI, so a different serverUrl closes and drops the
            // old client before a new one is made.
            if (this.mMqttClient != null && !serverUrl.equals(this.mMqttClient.getServerURI())) {
                try {
                    this.mMqttClient.close();
                } catch (MqttException e) {
                    PushkitUtil.log().e("close old client", e);
                }
                this.mMqttClient = null;
            }
            if (this.mMqttClient == null) {
                // The callback is attached only when a client is created, so a reused client keeps
                // its first callback.
                this.mMqttClient = new PingMqttClient(serverUrl, clientId);
                mMqttClient.setTimeToWait(TIME_2_WAIT);
                // 设置回调
                this.mMqttClient.setCallback(new MqttCallback() {
                    @Override
                    public void connectionLost(Throwable cause) {
                        mMqttClient.getDebug().dumpClientDebug();
                        PushkitUtil.log().d("PahoClient connectionLost:" + cause.getMessage() + " isClosed=" + isClosed);
                        // isClosed is true only after disconnect, so a deliberate close never
                        // triggers a reconnect.
                        if (!isClosed) {// 主动关闭的不启动重连
                            try {
                                // The broken link is dropped first, and a reconnect is requested
                                // only when the network is reachable.
                                mMqttClient.disconnectForcibly();
                            } catch (MqttException e) {
                                PushkitUtil.log().e("disconnectForcibly", e);
                            }
                            if (context != null) {
                                if (PushkitUtil.checkNetConnection(context)) {
                                    reconnection();
                                } else {
                                    PushkitUtil.log().e("PahoClient network unavailable, don't reconnect");
                                }
                            }
                        }
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        String payloadStr = null;
                        try {
                            byte[] bytes = message.getPayload();

                            String s = new String(bytes);

                            JSONObject json = new JSONObject(s);

                            // 消息唯一性校验
                            String mid = json.optString("mid");
                            // A repeated mid returns before any decoding, so a redelivered message
                            // is forwarded once.
                            boolean isOnly = onlyId.isOnly(mid);
                            if (!isOnly) {// 重复消息跳过
                                PushkitUtil.log().e("pahoClient isOnly=false, skip, id=" + mid);
                                return;
                            }

                            // The message must be JSON whose payload field is Base64 text, e.g.
                            // {"mid":"1","payload":"aGk="} gives "hi"; any parse or decode failure
                            // is logged and leaves payloadStr null.
                            payloadStr = json.getString("payload");

                            payloadStr = new String(Base64.decode(payloadStr, Base64.DEFAULT));
                            PushkitUtil.log().d("topic=" + topic + " payload=" + payloadStr);
                        } catch (Exception e) {
                            PushkitUtil.log().e("msgArrived", e);
                        }
                        // Nothing is forwarded when parsing failed or the decoded payload is
                        // empty.
                        if (context != null && !TextUtils.isEmpty(payloadStr)) {
                            PushkitUtil.sendPayload2Puskit(context, payloadStr, 5, false, true);
                        }
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        try {
                            PushkitUtil.log().d(token.getMessage().getPayload().toString());
                        } catch (MqttException e) {
                            PushkitUtil.log().e("deliveryComplete", e);
                        }
                    }
                });
            } else {
                PushkitUtil.log().d("mMqttClient has been initialed");
            }
            // Connect blocks until it succeeds or throws; with a clean session the server keeps no
            // subscriptions, so isSubscribeDone is reset to make trySubscribe subscribe again.
            this.mMqttClient.connect(options);
            isSubscribeDone = false;
            PushkitUtil.log().d("mMqttClient connected");
            trySubscribe(clientId);
            // Reached only after a successful connect, which re-enables automatic reconnects.
            isClosed = false;
        } catch (MqttException e) {
            int code = e.getReasonCode();
            switch (code) {
                // A client that is already connected is treated as success, so only the
                // subscription is ensured.
                case MqttException.REASON_CODE_CLIENT_CONNECTED:
                    PushkitUtil.log().d("mqtt: client connected");
                    trySubscribe(clientId);
                    break;
                // Another connect is running on this client, so nothing more is done.
                case MqttException.REASON_CODE_CONNECT_IN_PROGRESS:
                    PushkitUtil.log().d("mqtt: connect in progress");
                    break;
                default:
                    PushkitUtil.log().e("MqttException2! reasonCode=" + code, e);
                    // Failed authentication clears the stored client id and token and flags a new
                    // token request; any other error moves IPConnector to its next IP index for
                    // the next attempt.
                    if (code == MqttException.REASON_CODE_FAILED_AUTHENTICATION) {
                        MTPushConfig.config().setClientId(context, "");
                        MTPushConfig.config().setToken(context, "");
                        MTPushConfig.config().setRequestTokenFlag(context, true);
                    } else {
                        IPConnector.i().nextIpIndex(context);
                    }
                    break;
            }
        } catch (Exception e) {
            // Other failures are only logged, and no reconnect is requested from here.
            PushkitUtil.log().d("MqttException failed3!", e);
        } finally {
            isConnecting = false;
        }
    }


    /**
     * 尝试订阅此客户端的消息
     */
    @Override
    public void trySubscribe(String clientId) {
        if (mMqttClient != null && isSubscribeDone == false) {
            // One topic per client, e.g. clientId "abc" gives "/push/abc"; QoS 1 means
            // at-least-once delivery, which is why messages are checked by mid.
            String topic = "/push/" + clientId;
            try {
                // topic+qos
                mMqttClient.subscribe(topic, 1);
                isSubscribeDone = true;
                PushkitUtil.log().d("mqtt do subscribe");
                // A working subscription clears MTPushManager's reconnect count.
                MTPushManager.getInstance().clearReconnectCount();
            } catch (MqttException e) {
                PushkitUtil.log().e("failed. topic=" + topic, e);
            }
        }
    }

    /**
     * 创建重连通知
     */
    public void reconnection() {
        PushkitUtil.log().d("reconnection()");
        // Set by disconnect, which blocks reconnects until a later connect succeeds.
        if (isClosed) {// 主动关闭连接的，不需要进行重连
            PushkitUtil.log().e("client was closed");
            return;
        }

        // Only one pending reconnect is requested at a time.
        if (MTPushManager.getInstance().isReconnecting()) {// 正在等待重连
            PushkitUtil.log().e("waitting for a reconnection");
            return;
        }

        // 开始创建等待重连
        MTPushManager.getInstance().notifyReconnect();
    }


    /**
     * 主动断开消息连接，设置isClosed=true，断开后不再重连
     */
    public void disconnect() {
        // Set before the link is closed, so a connectionLost fired during the close does not
        // reconnect.
        isClosed = true;
        MTPushManager.getInstance().clearReconnectAction();
        if (mMqttClient == null) {
            PushkitUtil.log().e("mqttCleint already  disconnected");
            return;
        }

        try {
            PushkitUtil.log().d("mqttCleint start to disconnect");
            // Quiesce and disconnect timeouts are both one millisecond, so the call returns almost
            // at once.
            mMqttClient.disconnectForcibly(1, 1);
        } catch (MqttException e) {
            PushkitUtil.log().e("mqttCleint disconnect failed.", e);
        } finally {
            try {
                // Runs in finally, so the client is released even when the forced disconnect
                // throws.
                mMqttClient.close();// 终释放，避免资源泄漏。
                mMqttClient = null;
                PushkitUtil.log().d("mqttCleint client close finished");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Create a socket factory.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssf = null;
        try {
            // 使用系统默认的证书信任管理器 TLS ： Transport Layer Security 安全传输层协议
            // SSL : Secure Sockets Layer 安全套阶层
            // SSL总是以TLS实现代替 TLS
            SSLContext ctx = SSLContext.getInstance("SSL");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults, so server certificates are checked against the system trust
            // store.
            ctx.init(null, null, null);
            // 创建SSL套接字工厂
            ssf = ctx.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            PushkitUtil.log().e("ssl 1", e);
        } catch (KeyManagementException e) {
            PushkitUtil.log().e("ssl 2", e);
        }
        return ssf;
    }

    @Override
    public void checkPing() {
        // Does nothing while there is no client.
        if (mMqttClient != null) {
            try { mMqttClient.checkPing(); } catch (MqttException e) { PushkitUtil.log().e("checkPing", e); }
        }
    }

    /**
     * MqttClient with the ping check of the async client it wraps.
     */
    private static class PingMqttClient extends MqttClient {
        /**
         * Messages are kept in memory only, so in-flight QoS 1 state does not survive a new
         * client.
         */
        PingMqttClient(String serverUrl, String clientId) throws MqttException {
            // In memory: the default file store needs a writable working directory, which an app has not.
            super(serverUrl, clientId, new MemoryPersistence());
        }

        void checkPing() throws MqttException {
            // aClient is the asynchronous client inside MqttClient; the ping check runs with no
            // user context and no listener.
            aClient.checkPing(null, null);
        }
    }
}
