/*
 * Parcelable holder for a base URL and a platform name, passed between components. The no-argument
 * constructor points baseUrl at the local account web UI index and leaves platFormName null. The
 * Parcel constructor and writeToParcel must both keep baseUrl before platFormName, because the
 * strings are read back in the order they were written.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkPlatExtra implements Parcelable {

    public static final Creator<AccountSdkPlatExtra> CREATOR = new Creator<AccountSdkPlatExtra>() {
        @Override
        public AccountSdkPlatExtra createFromParcel(Parcel in) {
            return new AccountSdkPlatExtra(in);
        }

        @Override
        public AccountSdkPlatExtra[] newArray(int size) {
            return new AccountSdkPlatExtra[size];
        }
    };

    protected AccountSdkPlatExtra(Parcel in) {
        baseUrl = in.readString();
        platFormName = in.readString();
    }

    public String baseUrl;
    public String platFormName;

    public AccountSdkPlatExtra() {
        baseUrl = MTCommandWebH5Utils.getAbsoluteIndexPath("MTAccountWebUI", "index.html");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
        dest.writeString(platFormName);
    }
}
