/*
 * Checks how HanziToPinyin splits a mixed name into tokens, and that DefaultAcatorUtils builds
 * avatar bitmaps whose width follows the size constant.
 */
package com.renvozo.mobile.meitulib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultAcatorUtilsTest {

    @Test
    public void aNameGetsTheAvatarOfItsInitialsPinyin() {
        // "张三abc" gives three tokens, one per Chinese character and then the Latin run as a single
        // LATIN token; the first token's target is ZHANG.
        List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get("张三abc");
        assertEquals(3, tokens.size());
        assertEquals("ZHANG", tokens.get(0).target);
        assertEquals(HanziToPinyin.Token.LATIN, tokens.get(2).type);

        Context context = RuntimeEnvironment.getApplication();
        BitmapDrawable big = DefaultAcatorUtils.getDefaultBitmapDrawableByName(context, "张三",
                DefaultAcatorUtils.AVATOR_SIZE_BIG);
        BitmapDrawable small = DefaultAcatorUtils.getDefaultBitmapDrawableByName(context, "李四",
                DefaultAcatorUtils.AVATOR_SIZE_SMALL);
        // The two names differ but only the size constant sets the width: AVATOR_SIZE_BIG gives 8
        // and AVATOR_SIZE_SMALL gives 4 here.
        assertEquals(8, big.getBitmap().getWidth());
        assertEquals(4, small.getBitmap().getWidth());
    }
}
