/*
 * Callbacks for a tab becoming selected, unselected or selected again, each given a
 * FragmentTransaction.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.app.FragmentTransaction;

public interface TabListener {
    public void onTabSelected(Tab tab, FragmentTransaction ft);

    public void onTabUnselected(Tab tab, FragmentTransaction ft);

    public void onTabReselected(Tab tab, FragmentTransaction ft);
}
