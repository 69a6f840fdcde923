/*
 * Debug screen with a grid of buttons, one for each repository method, and a scrollable text view
 * where each call's result appears. The text view is handed to the adapter, so every button writes
 * into it.
 */
package com.renvozo.mobile.browser.module.repository.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.common.util.StatusBarUtils;
import com.renvozo.mobile.browser.module.repository.R;

public class MainActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run before setContentView, or Android rejects the window feature request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    StatusBarUtils.tintStatusBar(this,false);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    TextView tvShowBody = (TextView) findViewById(R.id.tv_show_body);
    // Lets the TextView scroll its own long text. InterfaceDomain resets this scroll to the top
    // after each result.
    tvShowBody.setMovementMethod(ScrollingMovementMethod.getInstance());
    GridView lv = (GridView) findViewById(R.id.lv_test_interface);
    lv.setAdapter(new InterfaceAdapter(tvShowBody));
  }
}
