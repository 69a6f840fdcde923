/*
 * Holds the parameters of one download request and carries them between components as a
 * Parcelable. Callers create it with a URL and then set the file name, MIME type, headers, length
 * and flags. CREATOR feeds the Parcel constructor, which must read fields in the same order that
 * writeToParcel writes them. Only the file name, URL, MIME type, headers and the mobile flag are
 * written, so a parceled copy has totalLength 0 and both hide flags false.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRequest implements Parcelable {

    private String fileName;

    private String url;

    private String mimeType;

    /**
     * 请求Header头部
     */
    private HashMap<String, List<String>> headers = new HashMap<>();

    /**
     * 此请求所对应的文件总长度
     */
    private long totalLength;

    /**
     * Can the downloader use mobile data or not ? The default value is {@code FALSE} which
     * means that the downloader would NOT use mobile data by default.
     */
    private boolean mobileEnable;

    /**
     * 是否隐藏DownloadManager列表中条目
     */
    private boolean hideList;

    /**
     * 是否隐藏Notification通知
     */
    private boolean hideNotification;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    @SuppressWarnings("unchecked")
    protected DownloadRequest(Parcel in) {
        fileName = in.readString();
        url = in.readString();
        mimeType = in.readString();
        // The unchecked cast relies on writeToParcel having written the headers HashMap. If null
        // was read, the empty map from the field initializer is kept, so getHeaders and addHeader
        // never see null.
        HashMap<String, List<String>> parceledHeaders = (HashMap<String, List<String>>) in.readSerializable();
        if (parceledHeaders != null) {
            headers = parceledHeaders;
        }
        mobileEnable = in.readByte() != 0;
    }

    /**
     * Leaves the other fields at their defaults: null strings, zero length, all flags false and an
     * empty header map.
     */
    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this request.
     */
    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public boolean isMobileEnable() {
        return mobileEnable;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Appends to any values already under the key, so addHeader("Accept", "a") then
     * addHeader("Accept", "b") gives [a, b]. Keys are matched exactly, as HashMap matches them.
     */
    public void addHeader(String key, String value) {
        List<String> list = headers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            headers.put(key, list);
        }
        list.add(value);
    }

    public void setMobileEnable(boolean mobileEnable) {
        this.mobileEnable = mobileEnable;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public boolean isHideList() {
        return hideList;
    }

    public void setHideList(boolean hideList) {
        this.hideList = hideList;
    }

    public boolean isHideNotification() {
        return hideNotification;
    }

    public void setHideNotification(boolean hideNotification) {
        this.hideNotification = hideNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeSerializable(headers);
        dest.writeByte(mobileEnable ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        return "DownloadRequest{" +
                "fileName='" + fileName + '\'' +
                ", url='" + url + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", totalLength=" + totalLength +
                '}';
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}
