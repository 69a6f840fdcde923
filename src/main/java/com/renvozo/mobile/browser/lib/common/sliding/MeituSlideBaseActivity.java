/*
 * Abstract activity base that adds nothing to MeituSwipeBaseActivity; @Keep stops it being removed
 * when code is shrunk.
 */
package com.renvozo.mobile.browser.lib.common.sliding;

import android.support.annotation.Keep;

@Keep
public abstract class MeituSlideBaseActivity extends MeituSwipeBaseActivity {
}
