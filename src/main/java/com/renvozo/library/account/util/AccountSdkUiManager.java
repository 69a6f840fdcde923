/*
 * Exposes the top bar, country code list and page styling options of the account UI as static
 * getters, each forwarding to the UI client returned by AccountSdk.getAccountUiClient(). When no
 * client is set, each getter returns a fixed default instead, so callers can use them at any time
 * without their own null check. Resource ids and margins fall back to 0, and each boolean flag has
 * its own default.
 */
package com.renvozo.library.account.util;

public class AccountSdkUiManager {
    /**
     * Without a client the hardware option is off; the && short-circuits, so the client is only
     * queried when one exists.
     */
    public static boolean isSupportHardware() {
        return AccountSdk.getAccountUiClient() != null && AccountSdk.getAccountUiClient().isSupportHardware();
    }

    /**
     * Like the hardware flag, material design defaults to false when no client is set.
     */
    public static boolean isSupportMaterialDesign() {
        return AccountSdk.getAccountUiClient() != null && AccountSdk.getAccountUiClient().isSupportMaterialDesign();
    }

    /**
     * Unlike the two flags above, closing the web view is allowed by default when no client is
     * set.
     */
    public static boolean isSupportCloseWebView() {
        if (AccountSdk.getAccountUiClient() == null) {
            return true;
        } else {
            return AccountSdk.getAccountUiClient().isSupportCloseWebView();
        }
    }

    /**
     * 0 is never a valid Android resource id, so it marks that no resource was supplied; the other
     * resource getters use the same fallback.
     */
    public static int getTopBarBackIconResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        }
        return AccountSdk.getAccountUiClient().getTopBarBackIconResId();
    }

    public static int getTopBarCloseResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        }
        return AccountSdk.getAccountUiClient().getTopBarCloseResId();
    }

    /**
     * The value comes from the client's getTopBarTitleBackgroundResId, not from a getter with this
     * method's own name.
     */
    public static int getTopBarBackgroundResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        }
        return AccountSdk.getAccountUiClient().getTopBarTitleBackgroundResId();
    }

    public static int getTopBarTitleLineResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        }
        return AccountSdk.getAccountUiClient().getTopBarTitleLineResId();
    }

    /**
     * The title line is shown by default when no client is set.
     */
    public static boolean isShowTitleLine() {
        if (AccountSdk.getAccountUiClient() == null) {
            return true;
        } else {
            return AccountSdk.getAccountUiClient().isShowTitleLine();
        }
    }

    /**
     * Defaults to false, so without a client the back text is not marked as gone.
     */
    public static boolean isTopBarBackTextGone() {
        if (AccountSdk.getAccountUiClient() == null) {
            return false;
        } else {
            return AccountSdk.getAccountUiClient().isTopBarBackTextGone();
        }
    }

    /**
     * With no client this margin is 0, and so is the back icon margin below.
     */
    public static int getTopBarBackTextMarginLeft() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getTopBarBackTextMarginLeft();
        }
    }

    public static int getTopBarBackIconMarginLeft() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getTopBarBackIconMarginLeft();
        }
    }


    public static int getTopBarBackCloseTextColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getTopBarBackCloseTextColorResId();
        }
    }

    public static int getTopBarTitleColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getTopBarTitleColorResId();
        }
    }

    /**
     * This getter and every mobile code getter after it fall back to 0 when no client is set, so
     * none of the country code list's colors, backgrounds or item drawables gets a resource id.
     */
    public static int getMobileCodeSearchColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeSearchColorResId();
        }
    }

    public static int getMobileCodeSearchBgResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeSearchBgResId();
        }
    }

    public static int getMobileCodeAlphaColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeAlphaColorResId();
        }
    }

    public static int getMobileCodeSuspensionColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeSuspensionColorResId();
        }
    }

    public static int getMobileCodeDividerColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeDividerColorResId();
        }
    }

    public static int getMobileCodeLetterCountryNameResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeLetterCountryNameResId();
        }
    }

    public static int getMobileItemBackDrawableResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileItemBackDrawableResId();
        }
    }

    public static int getMobileCodeLetterBgColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeLetterBgColorResId();
        }
    }

    public static int getMobileCodeAreaCodeColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeAreaCodeColorResId();
        }
    }

    public static int getMobileCodeLetterColorResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeLetterColorResId();
        }
    }

    public static int getMobileCodeLetterBackgroundResId() {
        if (AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getMobileCodeLetterBackgroundResId();
        }
    }

    /**
     * Despite the get prefix, this returns the client's isSupportCountryArrow flag, and the arrow
     * is supported by default.
     */
    public static boolean getSupportCountryArrow() {
        if (AccountSdk.getAccountUiClient() == null) {
            return true;
        } else {
            return AccountSdk.getAccountUiClient().isSupportCountryArrow();
        }
    }

    /**
     * The page background id falls back to 0 like the other resource getters.
     */
    public static int getAccountPageBackgroundResId() {
        if(AccountSdk.getAccountUiClient() == null) {
            return 0;
        } else {
            return AccountSdk.getAccountUiClient().getAccountPageBackgroundResId();
        }
    }
}
