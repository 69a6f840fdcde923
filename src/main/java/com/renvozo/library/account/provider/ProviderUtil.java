package com.renvozo.library.account.provider;

import android.content.Context;

/**
 * Authority of the app's FileProvider that shares the account camera pictures.
 */
public class ProviderUtil {

    public static String getAccountFileProviderAuthority(Context context) {
        // Must equal the FileProvider authority declared in the manifest. Example: package
        // com.example.app gives com.example.app.fileProvider.
        return context.getPackageName() + ".fileProvider";
    }
}
