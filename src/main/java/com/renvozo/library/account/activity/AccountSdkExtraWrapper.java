/*
 * Marks an AccountSdkExtra to load the account web UI from the bundled local module and its asset
 * archive, and returns the same instance; a null argument is returned unchanged.
 */
package com.renvozo.library.account.activity;

public class AccountSdkExtraWrapper {

    public static AccountSdkExtra baseLocalWrapper(AccountSdkExtra accountSdkExtra) {
        if (accountSdkExtra != null) {
            accountSdkExtra.mIsLocalUrl = true;
            accountSdkExtra.mLocalModular = "MTAccountWebUI";
            accountSdkExtra.mIsInitMTAppClientInfo = true;
            accountSdkExtra.mLocalModularAssetsPath = "webH5/MTAccountWebUI/v2.8.0.5.zip";
        }
        return accountSdkExtra;
    }
}
