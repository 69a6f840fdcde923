/*
 * Makes one repository method callable from a button: a click calls it by reflection on
 * BrowserRepository.getInstance() with fixed test arguments, and the outcome is written to the
 * shared TextView. A static table maps method names to argument arrays. Bean copies the matching
 * array into an array one slot longer and puts a ResponseCallback in that last slot before the
 * call. The callback formats the method name, host, access-token header, arguments and reply into
 * the view. Each clickable method name needs a table entry, because a missing name leaves args
 * null and the NullPointerException from args.length is not caught.
 */
package com.renvozo.mobile.browser.module.repository.debug;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.entity.CommonResponse;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.module.repository.BrowserRepository;
import com.renvozo.mobile.browser.module.repository.IBrowserRepository;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class InterfaceDomain {

  private static final int COUNT = 10;
  private static final int PAGE = 1;
  private static final long FEED_ID_OR_LAST_ID = 6444888526193492994L;
  private static final int SOCIAL_ID = 100;
  private static final int COMMENT_ID = 0;
  /**
   * Keyed by method name, so methods that share a name also share one argument list. The ints and
   * longs are boxed and Method.invoke unboxes them, so each array must match its method's leading
   * parameters in type and order. For example, channelFollow gets {10, 1}, and its callback goes
   * in slot 2.
   */
  private static final Map<String, Object[]> sTestParam = new ArrayMap<>();

  static {
    sTestParam.put("channelFollow", new Object[]{COUNT, PAGE});
    sTestParam.put("channelHot", new Object[]{FEED_ID_OR_LAST_ID, COUNT});
    sTestParam.put("commonNavigation", new Object[]{});
    sTestParam.put("commentCreate", new Object[]{FEED_ID_OR_LAST_ID, SOCIAL_ID, COMMENT_ID, "test"});
    sTestParam.put("commentDestroy", new Object[]{FEED_ID_OR_LAST_ID, COMMENT_ID});
    sTestParam.put("commentLikeCancel", new Object[]{FEED_ID_OR_LAST_ID, COMMENT_ID});
    sTestParam.put("commentLike", new Object[]{FEED_ID_OR_LAST_ID, COMMENT_ID});
    sTestParam.put("commentLists", new Object[]{FEED_ID_OR_LAST_ID, SOCIAL_ID, COUNT, PAGE});
    sTestParam.put("feedLikeCancel", new Object[]{FEED_ID_OR_LAST_ID, SOCIAL_ID});
    sTestParam.put("feedLike", new Object[]{FEED_ID_OR_LAST_ID, SOCIAL_ID});
    sTestParam.put("feedDetail", new Object[]{FEED_ID_OR_LAST_ID, SOCIAL_ID});
    sTestParam.put("socialFollow", new Object[]{SOCIAL_ID});
    sTestParam.put("socialFollowCancel", new Object[]{SOCIAL_ID});
    sTestParam.put("socialLists", new Object[]{PAGE, COUNT});
    sTestParam.put("socialDetail", new Object[]{SOCIAL_ID});
    sTestParam.put("socialRecommend", new Object[]{});
    sTestParam.put("socialNewFeed", new Object[]{SOCIAL_ID, FEED_ID_OR_LAST_ID, COUNT});
    sTestParam.put("socialHotFeed", new Object[]{SOCIAL_ID, PAGE, COUNT});
    sTestParam.put("socialBanners", new Object[]{});
    sTestParam.put("socialAllHotFeed", new Object[]{PAGE, COUNT});
    sTestParam.put("userSocials", new Object[]{PAGE, COUNT});
    sTestParam.put("userNotices", new Object[]{FEED_ID_OR_LAST_ID, COUNT});
  }

  private final Bean bean;

  InterfaceDomain(Method method, TextView tvShowBody) {
    bean = new Bean(method, tvShowBody);
  }

  /**
   * The button shows the method's name, and each click starts a new call on the repository
   * singleton.
   */
  public void bindView(Button button) {
    button.setText(bean.name);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        bean.invoke(BrowserRepository.getInstance());
      }
    });
  }

  private static class Bean {
    private final Method method;
    private final String name;
    private final TextView showBody;
    /**
     * Counts every parameter of the method, the trailing callback included.
     */
    private int argLen;

    Bean(Method method, TextView showBody) {
      this.name = method.getName();
      this.method = method;
      this.showBody = showBody;
      Class<?>[] parameterTypes = method.getParameterTypes();
      this.argLen = parameterTypes == null ? 0 : parameterTypes.length;
    }

    public void invoke(IBrowserRepository instance) {
      try {
        Object[] args = sTestParam.get(name);
        // For commentCreate with four fixed arguments and argLen 5, the loop fills slots 0 to 3
        // and leaves i at 4, so the callback lands in slot 4. This works only when argLen is
        // args.length + 1.
        Object[] finalArgs = new Object[argLen];
        int i = 0;
        for (; i < args.length; i++) {
          finalArgs[i] = args[i];
        }
        // the callback is always the last parameter
        finalArgs[i] = new ResponseCallback<CommonResponse<String>>() {
          @Override public void onFinished(NetResponse<CommonResponse<String>> response) {
            // A null or empty body falls back to the message. Otherwise the view shows the body's
            // "response" field, which is empty if the key is absent, or the raw body if it is not
            // valid JSON.
            String display = response.getBody();
            if (TextUtils.isEmpty(display)) {
              display = response.getMessage();
            } else {
              try {
                JSONObject json = new JSONObject(display);
                display = json.optString("response");
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            // Prints args, not finalArgs, so the callback does not appear among the parameters.
            String body = "api: ---> " + name + '\n'
                + "host:[" + DebugConfig.resolveUrl("api.example")
                + "]" + '\n'
                + "headers:[Access-Token:" + response.getHeaders().get("AccessToken") + "]\n"
                + "param:" + Arrays.toString(args) + '\n'
                + "response or errorMsg:\n" + display;
            showBody.setText(body);
            // Scrolls back to the top so each new result is read from its first line.
            showBody.scrollTo(0, 0  );
          }
        };
        // An exception thrown inside the repository method comes back wrapped in
        // InvocationTargetException. It is only printed, and the view keeps its old text.
        method.invoke(instance, finalArgs);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }
}
