// Stand-in for EasyPermissions (pub.devrel:easypermissions, not served): only the permission check
// the tree calls, done with the support library's ContextCompat.
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class EasyPermissions {

    /**
     * This checks on every API level, unlike EasyPermissions, which returns true below Marshmallow
     * without checking.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
