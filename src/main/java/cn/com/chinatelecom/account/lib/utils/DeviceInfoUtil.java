package cn.com.chinatelecom.account.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 屏幕尺寸与设备唯一标识
 */
public class DeviceInfoUtil {
    private static final String KEY_GUID = "userGUID";

    public static Point getScreenPoint(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * 首次调用时生成并保存的 UUID。
     */
    public static synchronized String getUserGUID(Context context) {
        String guid = DefaultShared.getString(context, KEY_GUID, "");
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString();
            DefaultShared.putString(context, KEY_GUID, guid);
        }
        return guid;
    }
}
