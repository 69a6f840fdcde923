/*
 * Round-trip tests of the codec. For each listed class, filled builds an instance whose fields
 * hold distinct sample values. The instance is written through g, read back through f from an
 * unflipped ByteBuffer, and both sides are compared as text through dump. One test checks that
 * fractional numbers put into an n survive encode and decode, and another that an empty input
 * fails a required read.
 */
package com.i;

import com.tencent.common.d.timeout.protocol.RouteInfo;
import com.tencent.common.d.timeout.protocol.ServantListInfo;
import com.tencent.common.d.timeout.protocol.WupPacketHead;
import com.tencent.common.d.timeout.protocol.WupRequestInfo;
import com.tencent.mtt.base.wup.MTT.DomainWhiteListReq;
import com.tencent.mtt.base.wup.MTT.DomainWhiteListRsp;
import com.tencent.mtt.base.wup.MTT.GuidReq;
import com.tencent.mtt.base.wup.MTT.GuidRsp;
import com.tencent.mtt.base.wup.MTT.PreferencesKeyValue;
import com.tencent.mtt.base.wup.MTT.PreferencesReq;
import com.tencent.mtt.base.wup.MTT.PreferencesRsp;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataReq;
import com.tencent.mtt.search.net.MTT.VendorSDK_DataRsp;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportItem;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportReq;
import com.tencent.mtt.search.net.MTT.VendorSDK_ReportRsp;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class JceCodecTest {
    /**
     * Bumped by every sample so values differ. It also picks the encoded width: every third string
     * is long, and odd ints are large.
     */
    private int counter = 0;

    /** A distinct value of the given type; large numbers and long strings take the wide forms. */
    private Object sample(Type type) throws Exception {
        counter++;
        // Even counters give small negatives that take the BYTE form; odd ones give 100000 times
        // the counter, so counter 1 gives 100000 in the INT form.
        if (type == int.class) return counter % 2 == 0 ? -counter : 100000 * counter;
        // 10000000000 exceeds the int range, forcing the LONG form.
        if (type == long.class) return 10000000000L * counter;
        if (type == short.class) return (short) (300 * counter);
        if (type == byte.class) return (byte) -counter;
        if (type == boolean.class) return counter % 2 == 0;
        // Every third string is 300 'x' characters, over 255 bytes, so it takes the STRING4 form.
        if (type == String.class) return counter % 3 == 0 ? new String(new char[300]).replace('\0', 'x') : "s" + counter;
        if (type == byte[].class) return new byte[] {(byte) counter, 0, -1};
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (((ParameterizedType) type).getRawType() == ArrayList.class) {
                // Two elements of the declared element type; reading back takes the element type
                // from the first one.
                return new ArrayList<>(Arrays.asList(sample(args[0]), sample(args[0])));
            }
            Map<Object, Object> map = new HashMap<>();
            map.put(sample(args[0]), sample(args[1]));
            return map;
        }
        if (type == Integer.class) return counter;
        // Shifting by 40 puts the value beyond the int range, so it is written as LONG.
        if (type == Long.class) return (long) counter << 40;
        // Any other type is taken as a struct class and filled recursively.
        return filled((Class<?>) type);
    }

    private Object filled(Class<?> type) throws Exception {
        Object struct = type.newInstance();
        for (Field field : type.getDeclaredFields()) {
            // Static fields are skipped, so only instance state is set and later compared.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.set(struct, sample(field.getGenericType()));
            }
        }
        return struct;
    }

    /** The fields as text, nested structs and arrays included. */
    private static String dump(Object o) throws Exception {
        if (o instanceof h) {
            StringBuilder sb = new StringBuilder(o.getClass().getSimpleName()).append('{');
            // Fields come in getDeclaredFields order; both dumps use the same class, so the order
            // matches.
            for (Field field : o.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    sb.append(field.getName()).append('=').append(dump(field.get(o))).append(' ');
                }
            }
            return sb.append('}').toString();
        }
        // Arrays are printed by content, since byte[] equality is identity.
        if (o instanceof byte[]) return Arrays.toString((byte[]) o);
        if (o instanceof Iterable) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (Iterable<?>) o) sb.append(dump(e)).append(',');
            return sb.append(']').toString();
        }
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            // Sample maps hold a single entry, so HashMap iteration order cannot make the two
            // dumps differ.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) sb.append(dump(e.getKey())).append(':').append(dump(e.getValue()));
            return sb.append('}').toString();
        }
        return String.valueOf(o);
    }

    @Test
    public void everyStructReadsBackWhatItWrote() throws Exception {
        Class<?>[] structs = {RouteInfo.class, ServantListInfo.class, WupPacketHead.class, WupRequestInfo.class,
                DomainWhiteListReq.class, DomainWhiteListRsp.class, GuidReq.class, GuidRsp.class,
                PreferencesKeyValue.class, PreferencesReq.class, PreferencesRsp.class, VendorSDK_DataReq.class,
                VendorSDK_DataRsp.class, VendorSDK_ReportItem.class, VendorSDK_ReportReq.class, VendorSDK_ReportRsp.class};
        for (Class<?> type : structs) {
            h written = (h) filled(type);
            g out = new g();
            written.writeTo(out);
            byte[] bytes = out.toByteArray();
            // read as the SDK reads files: a filled buffer, not flipped
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 16).put(bytes);
            // The read side gets a fresh instance, so every field it shows came from the bytes.
            h read = (h) type.newInstance();
            read.readFrom(new f(buffer));
            assertEquals(dump(written), dump(read));
        }
    }

    /** A fractional number put into a packet reads back with its fraction. */
    @Test
    public void aFractionalNumberReadsBackWhole() {
        n packet = new n();
        packet.a("ratio", 2.75d);
        packet.a("scale", 0.5f);
        n read = new n();
        read.decode(packet.encode());
        assertEquals(2.75d, read.a("ratio"));
        assertEquals(0.5f, read.a("scale"));
    }

    @Test(expected = IllegalStateException.class)
    public void aMissingRequiredFieldFails() {
        // Empty input gives seek nothing to scan, so the struct's first required read throws
        // IllegalStateException.
        new VendorSDK_DataRsp().readFrom(new f(new byte[0]));
    }
}
