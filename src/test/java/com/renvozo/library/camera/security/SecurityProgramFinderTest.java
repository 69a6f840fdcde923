/*
 * Checks that SecurityProgramFinder, reading its program list from an XML resource, reports both
 * an installed security app and the security manager tied to the device manufacturer. A labelled
 * package is installed into Robolectric's package manager and the build manufacturer is set before
 * the finder runs. The installed app must come first with type "app", and the manufacturer's entry
 * second with type "system".
 */
package com.renvozo.library.camera.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityProgramFinderTest {

    @Test
    public void findsInstalledSecurityAppsAndTheManufacturersManager() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.iqoo.secure";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // A non-localized label lets the package manager return a label without resources; the
        // program's name must come from this label.
        info.applicationInfo.nonLocalizedLabel = "i管家";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The manufacturer is given in mixed case while the expected short package name is all
        // lower case.
        ShadowBuild.setManufacturer("Xiaomi");

        List<MTCamera.SecurityProgram> programs = new SecurityProgramFinder(RuntimeEnvironment.getApplication())
                .findSecurityPrograms(R.xml.mtcamera_security_programs);

        assertEquals(2, programs.size());
        assertEquals("com.iqoo.secure", programs.get(0).getPackageName());
        assertEquals("i管家", programs.get(0).getName());
        assertEquals("app", programs.get(0).getType());
        assertEquals("小米安全中心", programs.get(1).getName());
        assertEquals("system", programs.get(1).getType());
        assertEquals("xiaomi", programs.get(1).getShortPackageName());
    }
}
