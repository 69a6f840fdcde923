package com.android.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric (its host here): the manifest's Application is created,
 * the launcher activity goes through its lifecycle, each activity it starts follows, and what the
 * last window shows is written to target/launch (window.txt: its visible texts; window.png).
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(intent, 0);
        // The first launcher activity of the package is the entry point. get(0) throws if none is
        // declared.
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        // The user allows what the launcher asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity window = null;
        // At most 5 activity hops are followed, so a screen that keeps restarting cannot loop
        // forever. The chain ends when no further activity was started.
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            // The window on screen is the last one started that has not finished.
            if (!started.isFinishing()) {
                window = started;
            }
            // Started intents are taken one at a time, in order. null ends the chain.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The output directory can be moved with the system property launch.out.
        write(window, new File(System.getProperty("launch.out", "target/launch")));
    }

    /**
     * The real sleeps let background threads post back to the main looper. After 20 rounds of idle
     * plus 100 ms, 2 s of simulated time run posts that were delayed. That is about 2 s of wall
     * time per activity.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private static void write(Activity window, File dir) throws Exception {
        dir.mkdirs();
        View root = window.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "window.txt"), "UTF-8")) {
            out.println(window.getClass().getName());
            for (String text : texts) {
                out.println(text);
            }
        }
        System.out.println(window.getClass().getName() + " shows: " + texts);
        // Before layout the decor view is 0×0, and createBitmap rejects a zero size, so no image
        // is written then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(dir, "window.png"))) {
                // PNG is lossless; the quality 100 is ignored for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden subtree is skipped whole and only what a
        // user would see is listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field falls back to its hint, since the hint is what the screen shows.
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            // Whitespace-only texts are dropped. Texts are kept in tree order, depth first.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
