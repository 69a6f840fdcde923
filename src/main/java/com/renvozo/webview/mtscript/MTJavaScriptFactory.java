/*
 * Builds script strings for a WebView that hosts the MTJs bridge: a bootstrap script that installs
 * the bridge in the page, an '_init_' event carrying device and app details, a resume event, and
 * postMessage callbacks addressed by handler number. Image results can first be rescaled and saved
 * beside the original file, and their path, size or Base64 content is then put into a callback.
 * The bootstrap script must run before any of the other strings, since they all call MTJs;
 * createJudgeMTJs gives an expression that tests for this. All methods are static and keep no
 * state between calls.
 */
package com.renvozo.webview.mtscript;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Base64Util;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MTJavaScriptFactory {

    private static final String INIT_JS =
            "!function(a,b){function c(a,b){b=b?f(JSON.stringify(b)):\"\",a=y(a)?w(a,null,\"://\"):\"mtcommand://\"+a;var c=a+(b?\"?\"+b:\"\"),e=d(c,b);return a+=\"?handler=\"+e,{scheme:a,cmd:c,params:b,handler:e}}function d(a,b){var c=F[a];return c||(c=C++),F[a]=c,F[\"__\"+c]=b,c}function e(a){return\"MTJsWebviewConnect\"+a}function f(a){try{a=decodeURIComponent(a)}catch(b){}return a}function g(a){return a&&x(a)&&(a=encodeURIComponent(f(a))),a}function h(b,c){i(b);var d=e(b);c&&(E[d]=c,a.addEventListener(d,c,!1))}function i(b){var c=e(b),d=E[c];d&&(delete E[c],a.removeEventListener(c,d,!1))}function j(a,b,d){var e=c(a,b);return z(d)&&h(e.handler,function(a){var b=a.data,c=b.handler;i(c),d.call(MTJs,b)}),m(e.scheme),e}function k(a){var b=e(a.handler);return l(b,a),this}function l(c,d){var e=D[c];return e||(z(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):z(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),D[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function m(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function n(a){if(!a)return\"\";a=\"__\"+a;var b;return b=F[a]?F[a]:\"\"}function o(a){if(!y(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),G=a,this}function p(a){if(H)return H;var c=200,d=200,e=10;return y(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),H={title:G.title||q(\"title\")||b.title,image:G.image||q(\"image\")||r(c,d),description:G.description||q(\"description\")||s(e),link:G.link||q(\"link\")||location.href}}function q(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function r(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function s(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(A(k)>=a)return k}}return\"\"}function t(a){var b={},c=\"sharePageInfo\",d=p(a);for(var e in d)d.hasOwnProperty(e)&&(G[e]?b[e]=encodeURIComponent(f(G[e])):b[e]=encodeURIComponent(d[e]));return z(G.success)?j(c,b,function(a){G.success(a)}):j(c,b),this}function u(b){return a.postImageData=function(){return I?b:void androidPostImageData.saveShareImage(b)},this}function v(b){return I?(a.postImageData=function(){return b},j(\"postImageData\")):(androidresult.saveToClient(b),this)}function w(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",y(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+g(\"\"+(y(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+g(\"\"+(y(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function x(a){return\"string\"==typeof a}function y(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function z(a){return\"function\"==typeof a}function A(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}var B=574,C=1,D={},E={},F={},G={},H=null,I=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),J=a.androidPostImageData;J=y(J)?J:{},J.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=J;var K=a.androidresult;K=y(K)?K:{},K.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=K;var L={v:B,nativeCall:j,postMessage:k,dispatchEvent:l,send:m,getParams:n,onSharePageInfo:o,getSharePageInfo:p,callSharePageInfo:t,saveShareImage:u,saveToClient:v,stringify:w,isString:x,isObject:y,isFn:z,getByte:A};a.MTJs=L,a.WebviewJsBridge=L,a.MPJs=L,[\"Webview\",\"Meipai\"].forEach(function(a,b){L.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";

    /**
     * Prefixes the bootstrap with 'javascript:' so the result can be loaded as a URL; it has to be
     * loaded before any dispatch or postMessage string built below.
     */
    public static String createInitJS() {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(INIT_JS);
        return builder.toString();
    }


    /**
     * Key with two roles: a non-empty value under it in the extra params overrides the language
     * argument, and the key is skipped when the extra params are copied into the init object, so
     * 'language' is never written twice.
     */
    public static final String EXTRA_PARAMS_LANGUAGE = "language";

    /**
     * Takes the extra data, init params and language from the given WebView, and passes the view
     * itself so that its own current soft id is used.
     */
    public static String createInitDispatchJS(CommonWebView commonWebView) {
        return createInitDispatchJS(commonWebView, commonWebView.getExtraData(), commonWebView.getExtraJsInitParams(),
                commonWebView.getWebLanguage());
    }

    /**
     * With no WebView, the language comes from Utils.getHttpLangParam() and softid falls back to
     * the static CommonWebView.getSoftId().
     */
    public static String createInitDispatchJS(String extraData, Map<String, String> params) {
        return createInitDispatchJS(null, extraData, params, Utils.getHttpLangParam());
    }

    /**
     * 创建webview初始化dispatch命令
     * @return 初始化命令
     */
    public static String createInitDispatchJS(CommonWebView commonWebView, String extraData,
                                              Map<String, String> extraParams, String lang) {
        // Example: lang 'en' with extraParams {language: 'fr'} gives 'fr'; if the map holds
        // language mapped to "" or null, 'en' stays.
        String localLang = lang;
        if (extraParams != null && extraParams.containsKey(EXTRA_PARAMS_LANGUAGE)) {
            String tempLang = extraParams.get(EXTRA_PARAMS_LANGUAGE);
            //小语种
            if (!TextUtils.isEmpty(tempLang)) {
                localLang = tempLang;
            }
        }
        StringBuilder dispatchJsBuilder = new StringBuilder();
        dispatchJsBuilder.append("javascript:");
        // Everything appended below goes into one object literal passed as the event data. It must
        // stay valid JavaScript, so every entry after width starts with ', '.
        dispatchJsBuilder.append("MTJs.dispatchEvent('_init_', {");

        int physicsWidth = MTCommandWebH5Utils.getDevicePhysicsWidth();
        dispatchJsBuilder.append("width:").append(physicsWidth);

        String apkVersionName = AppUtils.getApkVersionName();
        // String values are escaped and put inside single quotes. A null value passes through
        // escapeJsString unchanged, and StringBuilder then appends the text 'null' between the
        // quotes.
        dispatchJsBuilder.append(", appVersion: '").append(escapeJsString(apkVersionName)).append("'");
        dispatchJsBuilder.append(", language: '").append(escapeJsString(localLang)).append("'");

        int isForTest = CommonWebView.getIsForTest() ? 1 : 0;
        dispatchJsBuilder.append(", istest:").append(isForTest);
        // Platform is always written as the number 2.
        dispatchJsBuilder.append(", platform:").append("2");

        String currentDevice = DeviceUtils.getDeviceMode();
        dispatchJsBuilder.append(", device:'").append(escapeJsString(currentDevice)).append("'");

        int totalMemory = MTCommandWebH5Utils.getTotalMemory();
        dispatchJsBuilder.append(", ram:").append(totalMemory);

        // The low-machine flag is derived from the same memory figure that was just written as
        // ram, so the two fields always agree.
        boolean isLowerMachine = MTCommandWebH5Utils.isLowerMachine(totalMemory);
        dispatchJsBuilder.append(", lowMachine:").append(isLowerMachine ? "true" : "false");

        // set current soft id
        dispatchJsBuilder.append(", softid:").append(
                commonWebView == null ? CommonWebView.getSoftId() : commonWebView.getCurrentSoftId());

        //是否需要开启h5调试
        boolean isForDeveloper = CommonWebView.getIsForDeveloper();
        dispatchJsBuilder.append(", h5debug:").append(isForDeveloper ? "true" : "false");

        // extraData is inserted as it is, not quoted or escaped, so it must already be a
        // JavaScript expression such as an object or array literal.
        if (!TextUtils.isEmpty(extraData)) {
            dispatchJsBuilder.append(", data: ").append(extraData);
        }

        //加入构造的额外参数
        if (extraParams != null && extraParams.size() > 0) {
            Set<Map.Entry<String, String>> entrySet = extraParams.entrySet();
            for (Map.Entry<String, String> extraParam : entrySet) {
                String key = extraParam.getKey();
                // Already used to choose localLang above, so writing it again would only repeat
                // the language field.
                if (EXTRA_PARAMS_LANGUAGE.equals(key)) {
                    continue;
                }
                String value = extraParam.getValue();
                // A key followed by nothing would be a syntax error, so an empty or null value
                // becomes the empty string literal. Other values are inserted raw and must be
                // valid JavaScript expressions.
                if (TextUtils.isEmpty(value)) {
                    value = "''";
                }
                dispatchJsBuilder.append(", ").append(key).append(":").append(value);
            }
        }

        // Global config params are appended last. In a JavaScript object literal a later duplicate
        // key wins, so a config entry overrides a per-view param or a built-in field with the same
        // name.
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        if (webH5Config != null) {
            HashMap<String, String> jsInitExtraParams = webH5Config.getJsInitExtraParams();
            if (jsInitExtraParams != null && jsInitExtraParams.size() > 0) {
                Set<Map.Entry<String, String>> entrySet = jsInitExtraParams.entrySet();
                for (Map.Entry<String, String> extraParam : entrySet) {
                    String key = extraParam.getKey();
                    String value = extraParam.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "''";
                    }
                    dispatchJsBuilder.append(", ").append(key).append(":").append(value);
                }
            }
        }

        dispatchJsBuilder.append("});");

        return dispatchJsBuilder.toString();
    }

    /**
     * Unlike the other builders, this returns a bare statement with no 'javascript:' prefix.
     */
    public static String createResumeJs() {
        StringBuilder builder = new StringBuilder();
        builder.append("MTJs.dispatchEvent('_onResume_');");
        return builder.toString();
    }

    /**
     * 根据handler和params数据，构造回调的MTJs.postMessage脚本
     * @param handler 例如：2032
     * @param params 例如：{'error_code': 301,'error_msg':'授权取消'}
     * @return 例如：javascript:MTJs.postMessage({handler: 2032, data: {'error_code': 301,'error_msg':'授权取消'}});
     */
    public static String createJsPostString(String handler, String params) {
        // The handler is the number the page's nativeCall put in the URL's handler query;
        // postMessage uses it to find the waiting callback. Params are inserted raw as a
        // JavaScript expression, and when they are empty the data becomes the empty string
        // literal.
        return "javascript:MTJs.postMessage({handler: " + handler + ", data: "
                + (TextUtils.isEmpty(params) ? " '' " : params) + "});";
    }

    /**
     * 根据handler和params数据，构造回调的MTJs.postMessage脚本
     * @param handler 例如：2032
     * @param statusCode 例如：-101
     * @return 例如：javascript:MTJs.postMessage({handler: 2032, data: { code:-101}});
     */
    public static String createJsPostString(String handler, int statusCode) {
        // Used when there is no payload, only a numeric status; the page gets data as an object
        // with a single code field.
        return "javascript:MTJs.postMessage({handler: " + handler + ", data: { code:" + statusCode + "}});";
    }

    /**
     * 裁剪图片成功，根据handler和裁剪文件路径，构造相应的回调脚本
     * @param handler 例如：2032
     * @param newFilePath 新文件路径，例如：/mnt/sdcard/*.jpg
     * @param maxWidth 宽度
     * @param maxHeight 高度
     * @return 构造的两部分回调脚本
     */
    public static String[] createImageInfoJsString(String handler, String newFilePath, int maxWidth, int maxHeight) {
        // The dimensions are read from the file before any decode, and element 0 is the width,
        // element 1 the height; both are overwritten if a scaled copy is made.
        int[] widthAndHeight = BitmapUtils.getBitmapWidthAndHeightByPath(newFilePath);
        float scale = 1;
        // A zero limit means unconstrained. Example: 1600x1200 with maxWidth 800 and maxHeight 0
        // gives scale 0.5.
        if (maxWidth > 0 && maxHeight == 0) {
            scale = (float) maxWidth / (float) widthAndHeight[0];
        }
        else if (maxHeight > 0 && maxWidth == 0) {
            scale = (float) maxHeight / (float) widthAndHeight[1];
        }
        else if (maxHeight > 0 && maxWidth > 0) {
            // With both limits set, the longer side decides: landscape or square images fit
            // maxWidth, portrait images fit maxHeight. Example: 1000x2000 with limits 500x500 uses
            // the height, so the scale is 0.25.
            if (widthAndHeight[0] >= widthAndHeight[1]) {
                scale = (float) maxWidth / (float) widthAndHeight[0];
            }
            else {
                scale = (float) maxHeight / (float) widthAndHeight[1];
            }
        }
        // Any scale other than exactly 1, including one above 1 when the image is smaller than the
        // limit, goes through scaling.
        if (scale != 1) {
            Bitmap source = BitmapUtils.loadBitmapFromSDcard(newFilePath);
            Bitmap target = BitmapUtils.scaleBitmap(source, scale, true);
            // If scaling yields no bitmap, the original path and dimensions are reported
            // unchanged.
            if (target != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + widthAndHeight[0] + "x" + widthAndHeight[1]);
                widthAndHeight[0] = target.getWidth();
                widthAndHeight[1] = target.getHeight();
                String widthHeight = widthAndHeight[0] + "x" + widthAndHeight[1];
                // The scaled copy is saved next to the original with the new size appended, for
                // example photo.jpg_800x600, and that path is the one reported.
                newFilePath = newFilePath + "_" + widthHeight;
                BitmapUtils.saveBitmap2SD(target, newFilePath, Bitmap.CompressFormat.JPEG);
                target.recycle();
                Utils.d("MTJavaScriptFactory", "scale image to " + widthHeight);
            }
        }

        String infoArrJson = "[{width:" + widthAndHeight[0] + ",height:" + widthAndHeight[1] + ",img:'"
                + escapeJsString(newFilePath) + "'}]";
        // Two scripts are returned: element 0 fires the page-wide '_getCameraData_' event, and
        // element 1 answers the specific handler with the same array.
        String[] jss = new String[2];
        jss[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + infoArrJson + ");";
        jss[1] = createJsPostString(handler, infoArrJson);
        return jss;
    }

    public static String createImageBase64JsString(String handler, String newFilePath) throws Exception {
        int[] widthAndHeight = BitmapUtils.getBitmapWidthAndHeightByPath(newFilePath);

        // scale the image if its original width*height > 1600*1200
        if (widthAndHeight[0] * widthAndHeight[1] > 1600 * 1200) {
            // 1600 and 1200 are passed as limits to the decode. The size that is saved and
            // reported is whatever the returned bitmap actually has.
            Bitmap source = BitmapUtils.loadBitmapFromSDcard(newFilePath, 1600, 1200);
            if (source != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + widthAndHeight[0] + "x" + widthAndHeight[1]);
                widthAndHeight[0] = source.getWidth();
                widthAndHeight[1] = source.getHeight();
                String widthHeight = widthAndHeight[0] + "x" + widthAndHeight[1];
                // As with createImageInfoJsString, the smaller copy gets a '_WxH' suffix, and that
                // copy is the one encoded, not the original.
                newFilePath = newFilePath + "_" + widthHeight;
                BitmapUtils.saveBitmap2SD(source, newFilePath, Bitmap.CompressFormat.JPEG);
                source.recycle();
                Utils.d("MTJavaScriptFactory", "scale image to " + widthHeight);
            }
        }
        String encode = Base64Util.encodeFile(newFilePath);
        // The encoded data goes inside a JSON-style double-quoted string under the key img and is
        // delivered through the handler callback.
        return createJsPostString(handler, "{\"img\":\"" + encode + "\"}");
    }

    public static String createJudgeMTJs() {
        // An expression, not a URL, so it has no 'javascript:' prefix; it is true while the
        // bootstrap has not yet installed MTJs in the page.
        return "window.MTJs === undefined";
    }

    /**
     * Escapes a value so it can sit inside a quoted JavaScript literal. Null comes back as null
     * rather than as an empty string.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Empties the page body with a plain assignment, with no bridge call, so it works even when
     * MTJs is not installed.
     */
    public static String createClearH5JsString() {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("document.body.innerHTML=\"\";");
        return builder.toString();
    }
}
