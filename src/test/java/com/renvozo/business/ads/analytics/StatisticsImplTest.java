/*
 * Sends one server entity and one big-data event through StatisticsImpl to a local MockWebServer,
 * then decodes both bodies. The dispatcher answers /plain with "T" and every other path with a
 * JSON error_code of 0. A fresh RSA key pair supplies the public key given to init2; its private
 * key later unwraps the AES key inside the /plain body. The test waits until the realtime report
 * thread takes work and visits the two entities. It then collects two requests by path, checks the
 * msgpack fields, decrypts and searches the Avro payload, and verifies the trailing HMAC against
 * the password.
 */
package com.renvozo.business.ads.analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.cloud.TestConfig;
import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.analytics.entity2.LoadEntity;
import com.renvozo.business.ads.analytics.report.RealtimeReportThread;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StatisticsImplTest {

    /** Server entities go out msgpack-packed to the report path; big-data events Avro-encoded and encrypted to /plain. */
    @Test
    public void eventsReachTheReportServerInTheCodesEncodings() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith("/plain") ? "T" : "{\"error_code\":0}");
            }
        });
        server.start();
        // A 1024-bit key keeps generation quick. The public half goes to init2 as Base64 without
        // line breaks; the private half stays in the test.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String host = "http://" + server.getHostName() + ":" + server.getPort();
        // The static test host and init2's host argument both name this same server.
        TestConfig.TEST_HOST = host;

        StatisticsImpl statistics = StatisticsImpl.getInstance();
        statistics.init2(RuntimeEnvironment.getApplication(), "app-key-1", "secret-pw",
                Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), "chan", "3.6.5", host, true, false);
        // The loop ends once postRunnableDelayed returns true or 5 s have passed, polling every 20
        // ms, so the visits below are not made before the realtime thread accepts work.
        long deadline = System.currentTimeMillis() + 5000;
        while (!RealtimeReportThread.getInstance().postRunnableDelayed(null, 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        statistics.visit(new LoadEntity("load1"));
        ClickEntity click = new ClickEntity();
        // page_id is set so its value can be searched for in the decrypted payload.
        click.page_id = "page-7";
        statistics.visit(click);

        // Bodies are keyed by path, so the order in which the two reports arrive does not matter;
        // a report that never comes fails the test after 10 s.
        Map<String, byte[]> bodies = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("report " + i + " not received", request);
            bodies.put(request.getPath(), request.getBody().readByteArray());
        }
        server.shutdown();

        // The report body is a msgpack array holding one map. String values are read as strings
        // and any other value through its toString, so every field can be compared as text.
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bodies.get("/lua/report/report.json"));
        assertEquals(1, unpacker.unpackArrayHeader());
        Map<String, String> fields = new HashMap<>();
        for (int n = unpacker.unpackMapHeader(); n > 0; n--) {
            String name = unpacker.unpackString();
            fields.put(name, unpacker.getNextFormat().getValueType().isStringType()
                    ? unpacker.unpackString() : unpacker.unpackValue().toString());
        }
        assertEquals("load1", fields.get("ad_action"));
        assertEquals("app-key-1", fields.get("app_key"));
        // app_version must equal what DeviceUtils2 reads for the same application.
        assertEquals(DeviceUtils2.getAppVersion(RuntimeEnvironment.getApplication()), fields.get("app_version"));

        // The /plain layout as read here: a fixed int header, a skipped int, a skipped block with
        // a short length prefix, an RSA-wrapped key with a short length, a 16-byte IV, ciphertext
        // with an int length, and 32 trailing HMAC bytes.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bodies.get("/plain")));
        assertEquals(590080, in.readInt());
        in.readInt();
        in.skipBytes(in.readShort());
        byte[] wrappedKey = new byte[in.readShort()];
        in.readFully(wrappedKey);
        byte[] iv = new byte[16];
        in.readFully(iv);
        byte[] encrypted = new byte[in.readInt()];
        in.readFully(encrypted);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The RSA-decrypted wrapped key becomes the AES key for CBC decryption with the IV read
        // above.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(wrappedKey), "AES"), new IvParameterSpec(iv));
        // ISO-8859-1 maps each byte to exactly one char, so the binary Avro data survives as a
        // string that can be searched for its plain values.
        String avro = new String(aes.doFinal(encrypted), "ISO-8859-1");
        assertTrue(avro.contains("app-key-1"));
        assertTrue(avro.contains("click"));
        assertTrue(avro.contains("page-7"));
        byte[] body = bodies.get("/plain");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret-pw".getBytes("UTF-8"), "HmacSHA256"));
        // The HMAC-SHA256 covers every byte except the last 32, is keyed with the password given
        // to init2, and must equal those last 32 bytes.
        mac.update(body, 0, body.length - 32);
        byte[] signature = new byte[32];
        System.arraycopy(body, body.length - 32, signature, 0, 32);
        assertArrayEquals(mac.doFinal(), signature);
    }
}
