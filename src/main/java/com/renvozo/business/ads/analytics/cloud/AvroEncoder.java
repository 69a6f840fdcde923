/*
 * Serializes one analytics event into a fixed sequence of binary fields, each write method
 * appending one field to a shared writer at the position the receiving schema expects. encode
 * creates a new output stream and CodedOutput, calls the field writers in a fixed order, flushes,
 * and returns the stream's bytes. Optional fields first write a union branch number and then the
 * value only when present. Absence is detected by empty strings or by numeric markers such as -1
 * or 0, depending on the field. Before the location and device fields are written, the
 * cloud-control list can clear or fill fields on the passed entity itself.
 */
package com.renvozo.business.ads.analytics.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.cloud.codec.CodedOutput;
import com.renvozo.business.ads.analytics.cloud.codec.CodedOutputFactory;
import com.renvozo.business.ads.analytics.bytes.ByteString;
import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.analytics.core.AnalyticsLog;
import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.BigDataEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 按固定字段顺序将数据序列化为Avro二进制格式。
 * 可选字段先写union索引（0表示null），再写字段值。
 */
public class AvroEncoder {

    private static final String TAG = "AvroEncoder";

    private ByteArrayOutputStream outputStream;
    private CodedOutput writer;

    /**
     * Lazily created without synchronization. Because encode replaces outputStream and writer on
     * this one object, two encode calls must not run at the same time.
     */
    public static AvroEncoder instance;

    private AvroEncoder() {
    }

    public static AvroEncoder getInstance() {
        if (instance == null) {
            instance = new AvroEncoder();
        }

        return instance;
    }


    /**
     * 根据云控配置，按照Avro Schema定义的字段顺序编码成二进制byte[]
     */
    public byte[] encode(BigDataEntity entiy) throws IOException {
        // A null entity returns null before any stream or writer is created.
        byte[] bBytes = null;
        if (entiy == null) {
            return bBytes;
        }

        // A fresh stream per call keeps bytes from a previous event out of this one. Every write
        // method below relies on these two fields being set first.
        outputStream = new ByteArrayOutputStream();
        writer = CodedOutputFactory.getInstance().obtain(outputStream, null);

        // The call order is the wire order: moving, adding or dropping any call shifts every later
        // field for the reader.
        writeAppKey(entiy);
        writeAppVersion(entiy);
        writeOsType(entiy);
        writeChannel(entiy);
        writeImei(entiy);
        writeMacAddr(entiy);
        writeAdAction(entiy);
        writeOsVersion(entiy);
        writeSdkVersion(entiy);
        writeDeviceModel(entiy);
        writeResolution(entiy);
        writeCarrier(entiy);
        writeNetwork(entiy);
        writeLanguage(entiy);
        writePageId(entiy);
        encodeAdFields(entiy);
        // Runs the cloud-control pass before country, city, iccid, uid, timezone, local_ip and
        // is_root are written, and before province is written further down, so all of them reflect
        // the config.
        encodeBaseFields(entiy);
        writePageType(entiy);
        writeEventId(entiy);
        writeEventType(entiy);
        writeEventParams(entiy);
        writeAdNetworkId(entiy);
        writeLaunchType(entiy);
        writeDuration(entiy);
        writeAdLoadType(entiy);
        writeSaleType(entiy);
        writeCreateTime(entiy);
        writeProvince(entiy);
        writeChargeType(entiy);
        writeAdSupplyTimes(entiy);
        writeRefreshType(entiy);
        writeCateChannel(entiy);
        writeAdFeedType(entiy);
        writeIs1stRefresh(entiy);
        writeAdSubPosition(entiy);
        writeActionTimes(entiy);
        writeMediaTime(entiy);
        writePlayTime(entiy);
        writeWakeType(entiy);

        // Flush before reading the stream, or bytes still buffered in the writer would be missing
        // from the result.
        writer.flush();
        bBytes = outputStream.toByteArray();
        outputStream.close();

        return bBytes;
    }

    private void encodeBaseFields(BigDataEntity entity) throws IOException {
        Context context = StatisticsImpl.getAppContext();
        encodeConfigFields(context, entity);

        writeCountry(entity);
        writeCity(entity);
        writeIccid(entity);
        writeUid(entity);
        writeTimezone(entity);
        writeLocalIp(entity);
        writeIsRoot(entity);
    }

    /**
     * Applies cloud-control switches to the caller's entity in place. When their entry is
     * disabled, country, province and city are cleared. When enabled, iccid, timezone, local_ip
     * and is_root are read from the device and uid is set to AdAction.UNSET. Titles not listed
     * leave the entity unchanged.
     */
    private void encodeConfigFields(Context context, BigDataEntity entity) throws IOException {
        List<CloudControlInfo> list = SdkInitializer.getCloudControlInfoList(context);
        // With no config list, the entity is encoded as it came in.
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            CloudControlInfo info = list.get(i);
            // A null entry ends the pass, so entries after it are not applied.
            if (info == null) {
                return;
            }

            // The string switch throws NullPointerException if an entry's title is null.
            switch (info.title) {
                case "country":
                    if (!info.enabled) {
                        entity.country = null;
                    }
                    break;
                case "province":
                    if (!info.enabled) {
                        entity.province = null;
                    }
                    break;
                case "city":
                    if (!info.enabled) {
                        entity.city = null;
                    }
                    break;
                case "iccid":
                    if (info.enabled) {
                        entity.iccid = DeviceUtils2.getSimSerial(context, null);
                    }
                    break;
                case "uid":
                    if (info.enabled) {
                        entity.uid = AdAction.UNSET;
                    }
                    break;
                case "timezone":
                    if (info.enabled) {
                        entity.timezone = DeviceUtils2.getGmtOffset();
                    }
                    break;
                case "local_ip":
                    if (info.enabled) {
                        entity.local_ip = DeviceUtils2.getIpAddress(context, null);
                    }
                    break;
                case "is_root":
                    if (info.enabled) {
                        // Rooted devices encode as 2, all others as 1.
                        entity.is_root = DeviceUtils2.isRooted(context) ? 2 : 1;
                    }
                    break;
            }
        }
    }

    /**
     * The ad fields sit between page_id and the base fields in wire order.
     */
    private void encodeAdFields(BigDataEntity entity) throws IOException {
        writeAdJoinId(entity);
        writeAdId(entity);
        writeAdIdeaId(entity);
        writeAdOwnerId(entity);
        writeAdScore(entity);
        writeAdCost(entity);
        writeAdType(entity);
        writeAdEntityType(entity);
        writeAdPositionType(entity);
        writeAdPositionId(entity);
        writeAdPositionSubId(entity);
        writeAdAlgoId(entity);
    }

    /**
     * Optional-string pattern used by most writers below: null or empty writes branch 0 alone,
     * otherwise branch 1 followed by the string.
     */
    private void writeTimezone(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.timezone)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.timezone);
        }
    }

    private void writeResolution(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.resolution)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.resolution);
        }
    }

    private void writeCarrier(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.carrier)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeByteSequence(new ByteString(entiy.carrier));
        }
    }

    /**
     * Written with no branch number, so is_root is a plain int. It keeps whatever value the entity
     * holds when cloud control does not set it.
     */
    private void writeIsRoot(BaseEntity entiy) throws IOException {
        writer.writeVarint32(entiy.is_root);
    }

    /**
     * Required string with no branch number, as are app_key, app_version, os_type, mac_addr and
     * ad_action.
     */
    private void writeChannel(BaseEntity entity) throws IOException {
        writer.writeString(entity.channel);
    }

    private void writeAppKey(BaseEntity entity) throws IOException {
        writer.writeString(entity.app_key);
        AnalyticsLog.warn(TAG, "app_key : " + entity.app_key);
    }

    private void writeIccid(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.iccid)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.iccid);
        }
        AnalyticsLog.warn(TAG, "iccid : " + entiy.iccid);
    }

    private void writeOsVersion(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.os_version)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.os_version);
        }
    }

    private void writeDeviceModel(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.device_model)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.device_model);
        }
    }

    private void writeAppVersion(BaseEntity entiy) throws IOException {
        writer.writeString(entiy.app_version);
        AnalyticsLog.warn(TAG, "app_version : " + entiy.app_version);
    }

    private void writeLanguage(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.language)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.language);
        }
    }

    private void writeCountry(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.country)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.country);
        }
    }

    private void writeProvince(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.province)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.province);
        }
    }

    /**
     * Any negative count means absent, so zero is still written as a value.
     */
    private void writeAdSupplyTimes(BigDataEntity entiy) throws IOException {
        if (entiy.ad_supply_times < 0) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.ad_supply_times);
        }
    }

    private void writeCity(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.city)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeByteSequence(new ByteString(entiy.city));
        }
    }

    private void writeChargeType(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.charge_type)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.charge_type);
        }
    }

    private void writeOsType(BaseEntity entiy) throws IOException {
        writer.writeString(entiy.os_type);
    }

    private void writeNetwork(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.network)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.network);
        }
    }

    private void writeImei(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.imei)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.imei);
        }
        AnalyticsLog.warn(TAG, "imei : " + entiy.imei);
    }

    private void writeMacAddr(BaseEntity entiy) throws IOException {
        writer.writeString(entiy.mac_addr);
    }

    private void writeSdkVersion(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.sdk_version)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.sdk_version);
        }
    }

    private void writeLocalIp(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.local_ip)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.local_ip);
        }
    }

    private void writeUid(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.uid)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.uid);
        }
    }

    private void writeAdAction(BigDataEntity entity) throws IOException {
        writer.writeString(entity.ad_action);
        AnalyticsLog.warn(TAG, "ad_action : " + entity.ad_action);
    }

    private void writePageId(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.page_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.page_id);
        }
    }

    private void writePageType(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.page_type)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.page_type);
        }
    }

    private void writeAdJoinId(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.ad_join_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.ad_join_id);
        }
    }

    private void writeAdId(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.ad_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.ad_id);
        }
    }

    private void writeAdIdeaId(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.ad_idea_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.ad_idea_id);
        }
    }

    private void writeAdOwnerId(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.ad_owner_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.ad_owner_id);
        }
    }

    private void writeAdScore(BigDataEntity entiy) throws IOException {
        // Exact float comparison: only -1.0 marks absent, and any other value, including 0, is
        // written.
        if (entiy.ad_score == -1.0F) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeFloat(entiy.ad_score);
        }
    }

    private void writeAdCost(BigDataEntity entiy) throws IOException {
        // -1 marks absent. Any other cost, including 0, is written as a varint.
        if (entiy.ad_cost == -1) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.ad_cost);
        }
    }

    private void writeAdType(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.ad_type)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.ad_type);
        }
    }

    private void writeAdEntityType(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.ad_entity_type)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.ad_entity_type);
        }
    }

    private void writeAdPositionType(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.ad_position_type)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.ad_position_type);
        }
    }

    private void writeAdPositionId(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.ad_position_id)) {
            writer.writeEnum(0);
        } else {
            // A present position id is tagged with branch 2, not 1 as in most fields, so the
            // reader's union for this field must place the string at that index.
            writer.writeEnum(2);
            writer.writeString(entiy.ad_position_id);
        }
    }

    private void writeAdPositionSubId(BigDataEntity entiy) throws IOException {
        String adAction = entiy.ad_action;

        // -1 marks absent.
        if (entiy.ad_position_sub_id == -1) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.ad_position_sub_id);
        }
    }

    private void writeAdAlgoId(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.ad_algo_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.ad_algo_id);
        }

    }

    private void writeEventId(BigDataEntity entity) throws IOException {
        if (TextUtils.isEmpty(entity.event_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entity.event_id);
        }
    }

    /**
     * 按照union定义，第0个为string，第1个为null。编码时按照avro规范：编码第几个，传第几个索引。
     */
    private void writeEventType(BigDataEntity entity) throws IOException {
        // Inverted tags: empty writes 1 for null, and a present value writes 0 before the string.
        if (TextUtils.isEmpty(entity.event_type)) {
            writer.writeEnum(1);
        } else {
            writer.writeEnum(0);
            writer.writeString(entity.event_type);

        }
    }

    private void writeEventParams(BigDataEntity entity) throws IOException {
        // A null map writes branch 0. An empty but non-null map still writes branch 1, a count of
        // 0 and no entries.
        if (entity.event_params == null) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            // The writer calls frame the map. endMessage comes before the int64 entry count,
            // endGroup before each key/value pair, and writeEmptyMessage after the last pair. This
            // sequence must stay in step with the reader.
            writer.endMessage();
            writer.writeInt64((long) entity.event_params.size());
            for (Map.Entry<String, String> entry : entity.event_params.entrySet()) {
                writer.endGroup();
                writer.writeString(entry.getKey());
                writer.writeString(entry.getValue());
            }
            writer.writeEmptyMessage();
        }
    }

    private void writeAdNetworkId(BaseEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.ad_network_id)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.ad_network_id);
        }
    }

    private void writeLaunchType(BigDataEntity entiy) throws IOException {
        // A set launch_type writes branch 1 and then the varint, while -1 writes branch 0.
        if (entiy.launch_type != -1) {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.launch_type);
        } else {
            writer.writeEnum(0);
        }
    }

    /**
     * ad_action为launch且launch_type为2时写入启动时长
     */
    private void writeDuration(BigDataEntity entiy) throws IOException {
        // Written for launch events with launch_type 2 and a duration other than -1.0, or for any
        // AnyBigDataEntity whatever its duration. For example, an AnyBigDataEntity with duration
        // -1.0 still writes branch 2 and -1.0. Present values use branch 2.
        if (("launch".equals(entiy.ad_action) && entiy.launch_type == 2 && entiy.duration != -1.0)
                || (entiy instanceof AnyBigDataEntity)) {
            writer.writeEnum(2);
            writer.writeDouble(entiy.duration);
        } else {
            writer.writeEnum(0);
        }
    }

    private void writeAdLoadType(BigDataEntity entiy) throws IOException {
        if (!TextUtils.isEmpty(entiy.ad_load_type)) {
            writer.writeEnum(1);
            writer.writeString(entiy.ad_load_type);
        } else {
            writer.writeEnum(0);
        }
    }

    private void writeSaleType(BigDataEntity entiy) throws IOException {
        if (!TextUtils.isEmpty(entiy.sale_type)) {
            writer.writeEnum(1);
            writer.writeString(entiy.sale_type);
        } else {
            writer.writeEnum(0);
        }
    }

    private void writeCreateTime(BigDataEntity entiy) throws IOException {
        // -1L marks absent. Other values, including 0, go out as a 64-bit varint.
        if (entiy.create_time == -1L) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint64(entiy.create_time);
        }
    }

    private void writePlayTime(BigDataEntity entiy) throws IOException {
        // A present play_time uses branch 2 and a float. Exactly -1.0 means absent.
        if (entiy.play_time == -1.0F) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(2);
            writer.writeFloat(entiy.play_time);
        }
    }

    private void writeMediaTime(BigDataEntity entiy) throws IOException {
        // For media_time, action_times, ad_sub_position, ad_feed_type and refresh_type, 0 is the
        // absent marker, so a real zero cannot be sent.
        if (entiy.media_time == 0) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.media_time);
        }
    }

    private void writeActionTimes(BigDataEntity entiy) throws IOException {
        if (entiy.action_times == 0) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.action_times);
        }
    }

    private void writeAdSubPosition(BigDataEntity entiy) throws IOException {
        if (entiy.ad_sub_position == 0) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.ad_sub_position);
        }
    }

    private void writeIs1stRefresh(BigDataEntity entiy) throws IOException {
        // -1 means absent, and 0 is written as a value.
        if (entiy.is_1st_refresh == -1) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.is_1st_refresh);
        }
    }

    private void writeAdFeedType(BigDataEntity entiy) throws IOException {
        if (entiy.ad_feed_type == 0) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.ad_feed_type);
        }
    }

    private void writeCateChannel(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.cate_channel)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.cate_channel);
        }
    }

    private void writeRefreshType(BigDataEntity entiy) throws IOException {
        if (entiy.refresh_type == 0) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeVarint32(entiy.refresh_type);
        }
    }

    private void writeWakeType(BigDataEntity entiy) throws IOException {
        if (TextUtils.isEmpty(entiy.wake_type)) {
            writer.writeEnum(0);
        } else {
            writer.writeEnum(1);
            writer.writeString(entiy.wake_type);
        }
    }


}
