package com.renvozo.library.account.webauth.parse;

import org.json.JSONObject;

/**
 * Handles the data of one web-to-app broadcast command (see AccountSdkCommandData).
 */
public abstract class AccountSdkBroadcastDataParse {

    /** Returns true when the data was taken. */
    public abstract boolean parse(JSONObject jsonObject);
}
