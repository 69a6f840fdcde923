/*
 * Declares an Activity subclass that has no members of its own.
 */
package com.renvozo.mobile.browser.module.news.circle.activity;

import android.app.Activity;

public class CircleAllActivity extends Activity {
}
