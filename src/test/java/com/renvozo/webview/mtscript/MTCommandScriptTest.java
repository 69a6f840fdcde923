package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.MTCommandScriptListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mtcommand:// scripts as the page sends them: through the web view client (X5 running the
 * system WebView) to MTCommandScriptExecutor, and back to the page through loadUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class MTCommandScriptTest {
    private Activity activity;
    private CommonWebView webView;
    private android.webkit.WebView systemView;
    private ShadowWebView shadow;
    private final List<String> calls = new ArrayList<>();
    /**
     * Parallel to calls: args.get(i) is the raw argument array for calls.get(i), and it is null
     * for a method without arguments.
     */
    private final List<Object[]> args = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebView(activity);
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setMTCommandScriptListener((MTCommandScriptListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MTCommandScriptListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] a) {
                        calls.add(method.getName());
                        args.add(a);
                        // Boolean methods answer false, leaving the script's default handling in
                        // place; any other return type, void included, gets null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
        systemView = (android.webkit.WebView) webView.getView();
        shadow = Shadows.shadowOf(systemView);
    }

    /**
     * Returns whether the client consumed the URL, as the engine would ask it.
     */
    private boolean send(String url) {
        return shadow.getWebViewClient().shouldOverrideUrlLoading(systemView, url);
    }

    /**
     * The result's receiver ignores completion, since only the prompt's effects are checked, and
     * they are checked after the main looper is idled.
     */
    private void prompt(String message, String value) {
        shadow.getWebChromeClient().onJsPrompt(systemView, "", message, value,
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void openAlbumPicksAPictureAndPostsItToThePage() throws Exception {
        // handler=5 names the page callback that the reply is posted to later.
        assertTrue(send("mtcommand://openAlbum?handler=5"));
        assertEquals("[onOpenAlbum]", calls.toString());
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MTCommandOpenAlbumScript.REQUEST_CODE, pick.requestCode);
        // A second openAlbum at once is taken as the same tap.
        assertTrue(send("mtcommand://openAlbum?handler=6"));
        // No second pick intent is started, and the reply below still names handler 5, not 6.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivityForResult());

        File picture = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A real 4x3 JPEG, so the script has a decodable image; the reply's data must start with a
        // width field.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The pick result is delivered through the web view with the script's own request code.
        webView.onActivityResult(MTCommandOpenAlbumScript.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper();
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:MTJs.postMessage({handler: 5, data: [{width:"));
        // The reply must also carry the picked file's path.
        assertTrue(shadow.getLastLoadedUrl().contains(picture.getPath()));
    }

    @Test
    public void sharePageInfoAsksThePageForItsParamsAndAnswersTheHandler() {
        assertTrue(send("mtcommand://sharePageInfo?handler=3"));
        // The script asks the page for MTJs.getParams(3) inside the tagged prompt call, and the
        // page answers with a prompt whose value is the JSON.
        assertEquals("javascript:prompt('MTJs:commonJsExecute#1',MTJs.getParams(3))", shadow.getLastLoadedUrl());

        prompt("MTJs:commonJsExecute#1", "{\"title\":\"T\",\"description\":\"D\",\"link\":\"https://a.example/\",\"image\":\"I\"}");
        assertEquals("[onWebViewShare]", calls.toString());
        // The first five arguments are the activity and the title, description, link and image
        // from the JSON; the sixth is the share callback.
        assertEquals("[" + activity + ", T, D, https://a.example/, I]",
                Arrays.toString(Arrays.copyOf(args.get(0), 5)));

        ((MTCommandScriptListener.ShareCallback) args.get(0)[5]).onShareSuccess("wechat");
        // Reporting success on that callback posts the channel to handler 3 once the main looper
        // runs.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:MTJs.postMessage({handler: 3, data: {channel:\"wechat\"}});", shadow.getLastLoadedUrl());
    }

    @Test
    public void listenerCommandsWithoutHandlerTakeTheQuery() {
        assertTrue(send("mtcommand://loadingState?show=true"));
        assertEquals("[onWebViewLoadingStateChanged]", calls.toString());
        // With no handler, the query is read directly: show=true arrives as Boolean TRUE in the
        // second argument.
        assertEquals(Boolean.TRUE, args.get(0)[1]);
        // An mtcommand that no script knows is still consumed, and nothing is started for it.
        assertTrue(send("mtcommand://noSuchCommand"));
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveToClientPromptSavesThePictureInTheGallery() {
        // External storage is made mounted so that the script can save the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The value is a base64 data URL, and the saved file must hold exactly the decoded bytes.
        prompt("MTJs:saveToClient", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Picture saved at "));
        // The saved file's path is read from the toast text after its fixed prefix.
        File saved = new File(toast.substring("Picture saved at ".length()));
        // A length equal to the seven source bytes shows that the data URL header was stripped
        // before decoding.
        assertEquals(png.length, saved.length());
    }

    @Test
    public void sharePhotoAsksThePageForThePictureAndSharesTheSavedFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The share URL is percent-encoded in the query; it must reach the listener decoded, with
        // type arriving as the int 2.
        assertTrue(send("mtcommand://sharePhoto?url=https%3A%2F%2Fs.example%2F&type=2"));
        // The script first asks the page to post its image, which comes back through a
        // saveShareImage prompt.
        assertEquals("javascript:window.postImageData&&postImageData();", shadow.getLastLoadedUrl());

        prompt("MTJs:saveShareImage", Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP));
        assertEquals("[onWebViewSharePhoto]", calls.toString());
        assertEquals("https://s.example/", args.get(0)[1]);
        // The third argument is the path of the saved image and must hold the three decoded bytes.
        assertEquals(3, new File((String) args.get(0)[2]).length());
        assertEquals(2, args.get(0)[3]);
    }

    @Test
    public void whiteListMatchesTheDomainAndItsSubdomainsOnly() {
        // Matching accepts the domain itself and its subdomains over http or https, but not a host
        // that only ends in the same letters, nor a file: URL whose path names the domain.
        assertTrue(com.renvozo.webview.utils.MTCommandWebH5Utils.isWhiteListHost("https://a.studio.example/x"));
        assertTrue(com.renvozo.webview.utils.MTCommandWebH5Utils.isWhiteListHost("http://studio.example"));
        assertEquals(false, com.renvozo.webview.utils.MTCommandWebH5Utils.isWhiteListHost("https://otherstudio.example/"));
        assertEquals(false, com.renvozo.webview.utils.MTCommandWebH5Utils.isWhiteListHost("file:///studio.example/"));
    }
}
