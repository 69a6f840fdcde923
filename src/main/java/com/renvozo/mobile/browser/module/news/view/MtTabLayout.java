/*
 * A TabLayout that reports tab clicks to an OnTabClickListener. findTabViewField uses reflection
 * to find the Tab field whose declared type is TabView. attachTabClickListeners reads that field
 * from each existing tab, tags the view with its index and sets a click listener that forwards to
 * the current listener. Listeners are attached only inside setOnTabClickListener, so the tabs must
 * exist before it is called.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Description: TabLayout，增加了点击监听事件，在用户点击tab时可以获取到被点击的tab
 */
public class MtTabLayout extends TabLayout {
    private OnTabClickListener listener;

    public MtTabLayout(Context context) {
        super(context);
    }

    public MtTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MtTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        // Tabs added after this call get no click listener. Calling it again replaces the click
        // listeners on the existing tab views.
        this.listener = listener;
        attachTabClickListeners();
    }

    private void attachTabClickListeners() {
        Field mTabViewField = null;

        // If the TabView class cannot be loaded, the stack trace is printed and no listeners are
        // attached, though the listener field is already stored.
        try {
            mTabViewField = this.findTabViewField();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (mTabViewField != null) {
            for (int i = 0; i < getTabCount(); i++) {
                TabLayout.Tab tab = getTabAt(i);
                if (tab != null) {
                    View tabView = null;
                    try {
                        tabView = (View) mTabViewField.get(tab);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (tabView != null) {
                        // The tag holds the tab index, so a listener can read v.getTag() as an
                        // Integer to tell which tab was clicked: the third tab gets 2.
                        tabView.setTag(i);
                        tabView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The field is read at click time, so a later
                                // setOnTabClickListener(null) silences clicks without detaching
                                // the view listeners.
                                if (listener != null) {
                                    listener.onTabClick(v);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
    /**
     * <em>对TabLayout 内部的私有类TabView的处理</em>
     * Tab类中 没有获取自身TabView的公共方法。 Tab自身持有TabView 的引用，但是
     * 没有获取的方法。所以要一种方式来获取它。 这里通过反射的方式来获取Tab自身持有的TabView
     * 从而实现监听Tab的点击事件。
     * @return TabView对应的字段，找不到时为null
     * @throws ClassNotFoundException 反射时可能抛出的异常
     */
    private Field findTabViewField()throws ClassNotFoundException {
        Class<?> tabViewClass = Class.forName("android.support.design.widget.TabLayout$TabView");

        Field mTabViewField = null;
        //遍历Tab的所有字段，找到TabView 这个类对应的字段
        for (Field tabField : Tab.class.getDeclaredFields()) {
            // Matches on the exact declared type and takes the first matching field; if none
            // matches, null is returned.
            if (tabField.getGenericType() == tabViewClass) {
                mTabViewField = tabField;
                //设置字段可用
                mTabViewField.setAccessible(true);
                break;
            }
        }
        return mTabViewField;
    }
    public interface OnTabClickListener {
        void onTabClick(View view);
    }
}
