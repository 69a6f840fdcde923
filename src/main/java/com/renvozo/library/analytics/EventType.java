/*
 * Event categories whose string codes "1" to "4" are returned by toString. A parcel holds the
 * ordinal, which is read back as an index into values(). Reordering the constants therefore
 * changes what parcels decode to, and also AnalyticsEventReceiver's ordinal+1 mapping.
 */
package com.renvozo.library.analytics;

import android.os.Parcel;
import android.os.Parcelable;

public enum EventType implements Parcelable {

    ACTION("1"),
    DEBUG("2"),
    AUTO("3"),
    IMAGE("4");

    public static final Creator<EventType> CREATOR = new Creator<EventType>() {

        @Override
        public EventType createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public EventType[] newArray(int size) {
            return new EventType[size];
        }
    };

    private String value;

    EventType(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
