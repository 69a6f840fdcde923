/*
 * Reads a drawable set: an xml resource is parsed into name and drawable-id pairs, in document
 * order. DayNightTextView then picks one of these by name.
 */
package com.renvozo.mobile.browser.module.widget.daynight.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * One named drawable of a drawable set, an xml resource of the form
 * {@code <sets><item name="like" drawable="@drawable/..."/>...</sets>}.
 */
public class DayNightDrawableItem {

    public String name;
    private int drawableId;

    public static ArrayList<DayNightDrawableItem> parseItems(Resources resources, int resId) {
        ArrayList<DayNightDrawableItem> items = new ArrayList<>();
        XmlResourceParser parser = resources.getXml(resId);
        try {
            int event;
            // Every start tag named item is taken, whatever its depth. All other tags are skipped.
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    DayNightDrawableItem item = new DayNightDrawableItem();
                    item.name = parser.getAttributeValue(null, "name");
                    // A missing or non-resource drawable attribute gives 0. A missing name leaves
                    // name null.
                    item.drawableId = parser.getAttributeResourceValue(null, "drawable", 0);
                    items.add(item);
                }
            }
        } catch (Exception e) {
            // a broken set keeps the items read so far
        } finally {
            // The parser is closed on both the normal path and the exception path.
            parser.close();
        }
        return items;
    }

    public Drawable getDrawable(Context context) {
        // An id of 0 yields null, which clears the background when it is set.
        return drawableId == 0 ? null : ContextCompat.getDrawable(context, drawableId);
    }
}
