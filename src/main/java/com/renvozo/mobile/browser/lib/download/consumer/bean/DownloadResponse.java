/*
 * Holds one snapshot of a download's state for passing to consumers and across processes: progress
 * offsets, file location, timing, flags, event, status and end codes, any failure exception and
 * response headers. Instances are made through the nested Builder, copied with the copy
 * constructor, or rebuilt from a Parcel through CREATOR. After construction only eventType can
 * change. The Parcel path carries fewer fields than the object holds, so headers and the two hide
 * flags do not survive a round trip.
 */
package com.renvozo.mobile.browser.lib.download.consumer.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.renvozo.mobile.browser.lib.common.util.StringUtils;
import com.renvozo.mobile.browser.lib.download.consumer.DownloadLogger;
import com.renvozo.mobile.browser.lib.download.consumer.annotation.EndType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class DownloadResponse implements Parcelable {

    private long totalOffset;
    private long totalLength;
    private String fileName;
    private String requestId;
    private String url;
    private String parentPath;
    private long startTime;
    private long endTime;
    private boolean running;
    private boolean mobileEnable;
    @EndType
    private int endType;
    private String mimeType;
    private int eventType;
    private int statusType;
    private boolean hideList;
    private boolean hideNotification;
    private Exception realException;
    /**
     * Starts as the Builder's own HashMap. It is never written to a Parcel, so an instance built
     * by createFromParcel has null here.
     */
    private Map<String, List<String>> headers;

    /**
     * Takes every field from the Builder by plain assignment, so the headers map is shared with
     * the Builder: calling Builder.headers again after build() also changes this response's map.
     */
    private DownloadResponse(Builder builder) {
        totalOffset = builder.totalOffset;
        totalLength = builder.totalLength;
        fileName = builder.fileName;
        requestId = builder.requestId;
        url = builder.url;
        parentPath = builder.parentPath;
        startTime = builder.startTime;
        endTime = builder.endTime;
        running = builder.running;
        mobileEnable = builder.mobileEnable;
        endType = builder.endType;
        mimeType = builder.mimeType;
        hideList = builder.hideList;
        hideNotification = builder.hideNotification;
        eventType = builder.eventType;
        statusType = builder.statusType;
        realException = builder.realException;
        headers = builder.headers;
    }

    /**
     * Shallow copy: headers and realException are the same objects as in the source, so changes to
     * the map through either instance show in both. Calling setEventType on the copy leaves the
     * source's eventType unchanged.
     */
    public DownloadResponse(DownloadResponse response) {
        totalOffset = response.totalOffset;
        totalLength = response.totalLength;
        fileName = response.fileName;
        requestId = response.requestId;
        url = response.url;
        parentPath = response.parentPath;
        startTime = response.startTime;
        endTime = response.endTime;
        running = response.running;
        mobileEnable = response.mobileEnable;
        endType = response.endType;
        mimeType = response.mimeType;
        hideList = response.hideList;
        hideNotification = response.hideNotification;
        eventType = response.eventType;
        statusType = response.statusType;
        realException = response.realException;
        headers = response.headers;
    }

    public long getTotalOffset() {
        return totalOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getParentPath() {
        return parentPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isMobileEnable() {
        return mobileEnable;
    }

    public int getEndType() {
        return endType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isHideList() {
        return hideList;
    }

    public boolean isHideNotification() {
        return hideNotification;
    }

    public int getEventType() {
        return eventType;
    }

    public int getStatusType() {
        return statusType;
    }

    public Exception getRealException() {
        return realException;
    }

    /**
     * The only setter, so eventType is the one field that can differ from what the Builder or
     * Parcel supplied.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Every setter returns this so calls chain. Fields that are never set keep Java defaults (0,
     * false, null), except headers, which starts as an empty map.
     */
    @Keep
    public static final class Builder {

        private long totalOffset;
        private long totalLength;
        private String fileName;
        private String requestId;
        private String url;
        private String parentPath;
        private long startTime;
        private long endTime;
        private boolean running;
        private boolean mobileEnable;
        private int endType;
        private String mimeType;
        private boolean hideList;
        private boolean hideNotification;
        private int eventType;
        private int statusType;
        private Exception realException;
        private Map<String, List<String>> headers;

        public Builder() {
            headers = new HashMap<>();
        }

        public Builder totalOffset(long val) {
            totalOffset = val;
            return this;
        }

        public Builder totalLength(long val) {
            totalLength = val;
            return this;
        }

        public Builder fileName(String val) {
            fileName = val;
            return this;
        }

        public Builder requestId(String val) {
            requestId = val;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder parentPath(String val) {
            parentPath = val;
            return this;
        }

        public Builder startTime(long val) {
            startTime = val;
            return this;
        }

        public Builder endTime(long val) {
            endTime = val;
            return this;
        }

        public Builder running(boolean val) {
            running = val;
            return this;
        }

        public Builder mobileEnable(boolean val) {
            mobileEnable = val;
            return this;
        }

        public Builder endType(int val) {
            endType = val;
            return this;
        }

        public Builder mimeType(String val) {
            mimeType = val;
            return this;
        }

        public Builder hideList(boolean hide) {
            hideList = hide;
            return this;
        }

        public Builder hideNotification(boolean hide) {
            hideNotification = hide;
            return this;
        }

        public Builder eventType(int type) {
            eventType = type;
            return this;
        }

        public Builder statusType(int type) {
            statusType = type;
            return this;
        }

        public Builder realException(Exception val) {
            realException = val;
            return this;
        }

        /**
         * Merges into the existing map instead of replacing it, so repeated calls accumulate
         * entries and a later value for the same key wins. A null argument makes HashMap.putAll
         * throw NullPointerException.
         */
        public Builder headers(Map<String, List<String>> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public DownloadResponse build() {
            return new DownloadResponse(this);
        }
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in DownloadResponse(Parcel) field for field,
     * since a Parcel has no field names; a new field has to be added at the same position in both.
     * hideList, hideNotification and headers are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalOffset);
        dest.writeLong(totalLength);
        dest.writeString(fileName);
        dest.writeString(requestId);
        dest.writeString(url);
        dest.writeString(parentPath);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // Booleans go out as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(running ? (byte) 0x01 : (byte) 0x00);
        dest.writeByte(mobileEnable ? (byte) 0x01 : (byte) 0x00);
        dest.writeInt(endType);
        dest.writeString(mimeType);
        dest.writeInt(eventType);
        dest.writeInt(statusType);
        // Throwable is Serializable, so the exception and its cause chain are serialized whole. A
        // null exception is written as null and read back as null.
        dest.writeSerializable(realException);
    }

    /**
     * Reads fields in the exact sequence writeToParcel wrote them, so hideList and
     * hideNotification come back false and headers comes back null.
     */
    protected DownloadResponse(Parcel in) {
        totalOffset = in.readLong();
        totalLength = in.readLong();
        fileName = in.readString();
        requestId = in.readString();
        url = in.readString();
        parentPath = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        running = in.readByte() != 0;
        mobileEnable = in.readByte() != 0;
        endType = in.readInt();
        mimeType = in.readString();
        eventType = in.readInt();
        statusType = in.readInt();
        realException = (Exception) in.readSerializable();
    }

    /**
     * Required by Parcelable for unmarshalling. newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<DownloadResponse> CREATOR = new Creator<DownloadResponse>() {
        @Override
        public DownloadResponse createFromParcel(Parcel source) {
            return new DownloadResponse(source);
        }

        @Override
        public DownloadResponse[] newArray(int size) {
            return new DownloadResponse[size];
        }
    };

    @Override
    public String toString() {
        // Codes are turned into readable names through DownloadLogger, while fileName and url
        // appear only as StringUtils.md5 output, so log lines do not show the raw name or address.
        return "DownloadResponse{" +
                "eventType=" + DownloadLogger.getActionName(eventType) +
                ", statusType=" + DownloadLogger.getStatusName(statusType) +
                ", endType=" + DownloadLogger.getEndReasonName(endType) +
                ", requestId='" + requestId + '\'' +
                ", realException=" + realException +
                ", fileName='" + StringUtils.md5(fileName) + '\'' +
                ", totalOffset=" + totalOffset +
                ", totalLength=" + totalLength +
                ", url='" + StringUtils.md5(url) + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * Joins with a single slash and no checks: parentPath "/sdcard/Download" and fileName "a.apk"
     * give "/sdcard/Download/a.apk", and a null part shows as the text "null".
     */
    public String getFilePath() {
        return getParentPath() + "/" + getFileName();
    }
}
