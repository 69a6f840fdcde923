/*
 * Carries the settings for launching the account web page between components as a Parcelable: the
 * target URL, the local-bundle settings, the client id and the display flags. The public
 * constructor fills in defaults and sets baseUrl to the local index path. writeToParcel and the
 * Parcel constructor must keep the same field order, because values are read back by position.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkExtra implements Parcelable {
    public int mAccountId;
    public String baseUrl;
    public String url;
    public boolean mIsLocalUrl;
    public String mLocalModular;
    public String mLocalModularAssetsPath;
    public boolean mIsInitMTAppClientInfo;
    public String mCurClientId;
    public boolean mIsInvisibleActivity;
    public boolean mIsNoticeLogout;

    public static String getAccountLocalBaseUrl() {
        return MTCommandWebH5Utils.getAbsoluteIndexPath("MTAccountWebUI", "index.html");
    }

    public static final Creator<AccountSdkExtra> CREATOR = new Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };

    /**
     * Defaults are account id -1, client info initialisation on, the visible activity and logout
     * notice on. url and the local-module fields stay null until a caller or
     * AccountSdkExtraWrapper sets them.
     */
    public AccountSdkExtra(String pCurClientId) {
        mAccountId = -1;
        mIsInitMTAppClientInfo = true;
        mIsInvisibleActivity = false;
        mIsNoticeLogout = true;
        mCurClientId = pCurClientId;
        baseUrl = getAccountLocalBaseUrl();
    }

    protected AccountSdkExtra(Parcel in) {
        mAccountId = -1;
        mIsInitMTAppClientInfo = true;
        mIsInvisibleActivity = false;
        mIsNoticeLogout = true;
        // Each read replaces the defaults above and follows writeToParcel's order: int, two
        // strings, byte, two strings, byte, string, byte, byte. Moving one field on either side
        // shifts every later value.
        mAccountId = in.readInt();
        baseUrl = in.readString();
        url = in.readString();
        mIsLocalUrl = in.readByte() != 0;
        mLocalModular = in.readString();
        mLocalModularAssetsPath = in.readString();
        mIsInitMTAppClientInfo = in.readByte() != 0;
        mCurClientId = in.readString();
        mIsInvisibleActivity = in.readByte() != 0;
        mIsNoticeLogout = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
        dest.writeString(baseUrl);
        dest.writeString(url);
        // Each boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (mIsLocalUrl ? 1 : 0));
        dest.writeString(mLocalModular);
        dest.writeString(mLocalModularAssetsPath);
        dest.writeByte((byte) (mIsInitMTAppClientInfo ? 1 : 0));
        dest.writeString(mCurClientId);
        dest.writeByte((byte) (mIsInvisibleActivity ? 1 : 0));
        dest.writeByte((byte) (mIsNoticeLogout ? 1 : 0));
    }
}
