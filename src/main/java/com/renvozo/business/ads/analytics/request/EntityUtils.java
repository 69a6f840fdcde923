/*
 * Serializes report entities to MessagePack by walking their public fields through reflection.
 * visitFields is the single traversal: it decides which fields count and in what form, then hands
 * each one to a FieldVisitor. countFields and packFields are two visitors over that same walk, one
 * tallying and one writing name/value pairs. packObject and packList wrap one or many entities in
 * an outer array, each entity becoming a map keyed by field name, and packList reports a failing
 * element through PackIndexException.
 */
package com.renvozo.business.ads.analytics.request;

import android.text.TextUtils;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.common.LogUtils;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class EntityUtils {
    private static final boolean DEBUG = LogUtils.isEnabled && false;
    private static final String TAG = "MsgPackUtil";

    /**
     * Tolerance for treating a float as equal to 0 or -1 in visitFields; e.g. 0.0000005 counts as
     * 0 and is skipped.
     */
    private static final float EPSILON = 0.000001f;

    /**
     * Returns how many values visitFields would report for this entity, under the same skip rules.
     * packFields writes entity.size() as the map header before visiting, so that header must equal
     * this count for the packed map to be well formed.
     */
    public static int countFields(BaseEntity entity) {
        // A captured local must be effectively final, so the anonymous visitor updates this holder
        // instead of an int.
        final AtomicInteger count = new AtomicInteger(0);
        visitFields(entity, new FieldVisitor() {
            @Override
            public void visitString(Field f, BaseEntity entity, String v) throws IOException, IllegalAccessException {
                count.incrementAndGet();
            }

            @Override
            public void visitInt(Field f, BaseEntity entity, int v) throws IOException, IllegalAccessException {
                count.incrementAndGet();
            }

            @Override
            public void visitLong(Field f, BaseEntity entity, long v) throws IOException, IllegalAccessException {
                count.incrementAndGet();
            }

            @Override
            public void visitFloat(Field f, BaseEntity entity, float v)
                    throws IOException, IllegalAccessException {
                count.incrementAndGet();
            }
        });
        return count.get();
    }

    /**
     * Walks getFields(), so only public fields, inherited ones included, and calls at most one
     * visitor method per field. Unset values are skipped by sentinel: null or empty strings, -1
     * ints, -1 or 0 longs, and floats near 0 or -1. Map fields and fields of any other type
     * produce nothing. Exceptions from reading a field or from the visitor are caught and printed
     * per field, so the loop goes on and no IOException leaves this method.
     */
    public static void visitFields(BaseEntity entity, final FieldVisitor fieldVisitor) {
        Field[] fields = entity.getClass().getFields();
        if (fields != null) {
            for (Field field : fields) {
                // Each break out of this labelled block moves straight on to the next field,
                // acting as a continue once a field is handled.
                filed:
                {
                    field.setAccessible(true);
                    try {
                        if (DEBUG) {
                            AnalyticsLog.info(TAG, "field name = [" + field.getName() + "], field value = [" + field.get
                                    (entity) + "]");
                        }
                    } catch (IllegalAccessException e) {
                        if (DEBUG) {
                            AnalyticsLog.printException(TAG, e);
                        }
                    }
                    // Synthetic fields are not declared in source, so they are never reported.
                    if (field.isSynthetic()) {
                        break filed;
                    }
                    try {
                        if (field.getType() == String.class) {
                            String value = (String) field.get(entity);
                            if (!TextUtils.isEmpty(value)) {
                                fieldVisitor.visitString(field, entity, value);
                            }
                            break filed;
                        }
                        if (field.getType() == int.class) {
                            int value = field.getInt(entity);
                            // -1 marks an unset int and is dropped; every other value, 0 included,
                            // is reported.
                            if (value != -1) {
                                // ad_cost is sent as a string
                                if ("ad_cost".equals(field.getName())) {
                                    fieldVisitor.visitString(field, entity, String.valueOf(value));
                                } else {
                                    fieldVisitor.visitInt(field, entity, value);
                                }
                            }
                            break filed;
                        }
                        if (field.getType() == long.class) {
                            long value = field.getLong(entity);
                            // Both -1 and 0 count as unset, and serialVersionUID is excluded by
                            // name. Kept values go out through visitString as decimal text, so a
                            // long 42 is packed as "42" and visitLong is not called from this
                            // method.
                            if (value != -1 && value != 0 && !"serialVersionUID".equals(field.getName())) {
                                fieldVisitor.visitString(field, entity, String.valueOf(value));
                            }
                            break filed;
                        }
                        if (field.getType() == float.class) {
                            float value = field.getFloat(entity);
                            // A value near 0 or near -1 is treated as unset. The one exception is
                            // ad_score at 0, sent as the string "0.0"; ad_score at -1 is still
                            // dropped, while any other value such as 2.5 goes to visitFloat.
                            if (Math.abs(value) < EPSILON || Math.abs(value - -1.0F) < EPSILON) {
                                if ("ad_score".equals(field.getName()) && Math.abs(value) < EPSILON) {
                                    fieldVisitor.visitString(field, entity, String.valueOf(value));
                                }
                            } else {
                                fieldVisitor.visitFloat(field, entity, value);
                            }
                            break filed;
                        }
                        if (field.getType() == Map.class) {
                            break filed;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes one entity as a MessagePack map: the count from entity.size(), then one pair per
     * visited field, keyed by the Java field name. A null entity writes nothing, not even a
     * header.
     */
    private static void packFields(final MessageBufferPacker packer, BaseEntity entity)
            throws IOException, IllegalAccessException {
        if (entity != null) {
            packer.packMapHeader(entity.size());
            visitFields(entity, new FieldVisitor() {
                @Override
                public void visitString(Field f, BaseEntity entity, String v) throws IOException, IllegalAccessException {
                    packer.packString(f.getName());
                    packer.packString(v);
                }

                @Override
                public void visitInt(Field f, BaseEntity entity, int v) throws IOException, IllegalAccessException {
                    packer.packString(f.getName());
                    packer.packInt(v);
                }

                @Override
                public void visitLong(Field f, BaseEntity entity, long v) throws IOException, IllegalAccessException {
                    packer.packString(f.getName());
                    packer.packLong(v);
                }

                @Override
                public void visitFloat(Field f, BaseEntity entity, float v) throws IOException, IllegalAccessException {
                    packer.packString(f.getName());
                    packer.packFloat(v);
                }
            });
        }
    }

    /**
     * Packs a single entity inside a one-element array, giving the same outer shape that packList
     * produces.
     */
    public static byte[] packObject(BaseEntity entity) throws IOException, IllegalAccessException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(1);
        packFields(packer, entity);
        return packer.toByteArray();
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Otherwise writes an array header
     * of the list size, then one map per entity in list order. An IOException while packing
     * element i is rethrown as PackIndexException carrying i, so the caller can drop that one
     * entry; the packer is closed in every case.
     */
    public static byte[] packList(List<BaseEntity> entities)
            throws IOException, IllegalAccessException, PackIndexException {
        if (entities == null || entities.size() == 0) {
            return null;
        }

        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(entities.size());

        try {
            for (int i = 0, size = entities.size(); i < size; i++) {
                try {
                    packFields(packer, entities.get(i));
                } catch (IOException e) {
                    throw new PackIndexException(i);
                }
            }
        } finally {
            packer.close();
        }

        return packer.toByteArray();
    }

    /**
     * Callback for visitFields; each method receives the field, its owning entity and the already
     * filtered value, and may throw while writing it.
     */
    public interface FieldVisitor {
        void visitString(Field f, BaseEntity entity, String v) throws IOException, IllegalAccessException;

        void visitInt(Field f, BaseEntity entity, int v) throws IOException, IllegalAccessException;

        void visitLong(Field f, BaseEntity entity, long v) throws IOException, IllegalAccessException;

        void visitFloat(Field f, BaseEntity entity, float v) throws IOException, IllegalAccessException;
    }
}
