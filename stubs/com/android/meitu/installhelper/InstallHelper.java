// Stand-in for the system's install helper (com.android.meitu.installhelper, part of the phone's
// system image, not served): installs an APK without asking, through the platform PackageInstaller
// (a session for the package, the APK written into it, then committed). The install flags of the
// hidden system call have no public counterpart and are only logged.
package com.android.meitu.installhelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallHelper {
    private static final String TAG = "InstallHelper";
    public static final String ACTION_INSTALL_COMMITTED = "com.android.meitu.installhelper.INSTALL_COMMITTED";
    private static final InstallHelper INSTANCE = new InstallHelper();

    public static InstallHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the installer session id, or -1 when the APK could not be handed to the installer
     */
    public int installPackage(PackageManager pm, Uri apkUri, String packageName, int flags, String installerPackage) {
        Log.i(TAG, "installPackage " + packageName + " flags=0x" + Integer.toHexString(flags) + " by " + installerPackage);
        PackageInstaller installer = pm.getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        PackageInstaller.Session session = null;
        try {
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            InputStream in = new FileInputStream(apkUri.getPath());
            OutputStream out = session.openWrite(packageName + ".apk", 0, -1);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            session.fsync(out);
            out.close();
            in.close();
            Context context = currentApplication();
            Intent done = new Intent(ACTION_INSTALL_COMMITTED).setPackage(installerPackage);
            PendingIntent pending = PendingIntent.getBroadcast(context, sessionId, done,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pending.getIntentSender());
            return sessionId;
        } catch (Exception e) {
            Log.e(TAG, "installPackage failed: " + e);
            if (session != null) {
                session.abandon();
            }
            return -1;
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private static Context currentApplication() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
