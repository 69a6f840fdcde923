/*
 * Produces placeholder contact avatars, as a BitmapDrawable or as an InputStream of image bytes,
 * for a contact id, raw contact id, data row id or plain name. The id-based entry points first
 * query the contacts provider for a name string. Every entry point then normalises the size code
 * and hands the name to the single provider held in sPhotoProvider, using the default-photo method
 * when the name is null or empty. That provider is created once in the static initializer:
 * Meios2_5PhotoProvider either draws the upper-cased first English letter on a coloured square or
 * loads one of nine bundled images chosen by the name's hash. Meios2PhotoProvider instead maps the
 * first letters of a HanziToPinyin token to a per-letter raw resource.
 */
package com.renvozo.mobile.meitulib.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.mobile.meitulib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class DefaultAcatorUtils {
    /**
     * Static-only utility; the private constructor prevents instances.
     */
    private DefaultAcatorUtils() {
    };

    // =============================================格式==============================================
    public static final int AVATOR_SIZE_BIG = 1;
    /**
     * Size codes taken by every public method. Meios2_5PhotoProvider renders BIG at 360 px and
     * both MIDDLE and SMALL at 120 px, and the per-letter provider also treats MIDDLE like SMALL.
     */
    public static final int AVATOR_SIZE_MIDDLE = 2;
    public static final int AVATOR_SIZE_SMALL = 3;

    // =================================== PUBLIC API ========================

    /**
     * <li>Get the default BitmapDrawable by contact id.</li>
     */
    public static BitmapDrawable getDefaultBitmapDrawableByContactId(Context ctx, long contactId, int size) {
        // getNameByContactId never returns null; on a miss or a query failure both fields are
        // null, which leads to the default photo. The lookup key is passed on, but the resulting
        // image depends only on the name.
        CalcData data = getNameByContactId(ctx, contactId);
        String cName = data.name;
        String lookup = data.lookup;
        return getDefaultBitmapDrawableByName(ctx, cName, lookup, size);
    }

    public static BitmapDrawable getDefaultBitmapDrawableByRawContactId(Context ctx, long rawContactId, int size) {
        // A null name, from a missing row or a failed query, falls through to the default photo.
        String name = getNameByRawContactId(ctx, rawContactId);
        return getDefaultBitmapDrawableByName(ctx, name, size);
    }

    public static BitmapDrawable getDefaultBitmapDrawableByDataId(Context ctx, long dataId, int size) {
        String name = getNameByDataId(ctx, dataId);
        return getDefaultBitmapDrawableByName(ctx, name, size);
    }

    public static BitmapDrawable getDefaultBitmapDrawableByName(Context ctx, String name, int size) {
        size = ensureSize(size);
        // isEmpty covers both null and ""; with Meios2_5PhotoProvider the default photo is the
        // ninth bundled image at the requested size.
        if (TextUtils.isEmpty(name)) {
            return sPhotoProvider.getDefaultPhotoDrawable(ctx, size);
        } else {
            return sPhotoProvider.getStringBasedPhotoDrawable(ctx, name, size);
        }
    }

    public static BitmapDrawable getDefaultBitmapDrawableByName(Context ctx, String name, String lookup, int size) {
        size = ensureSize(size);
        if (TextUtils.isEmpty(name)) {
            return sPhotoProvider.getDefaultPhotoDrawable(ctx, size);
        } else {
            // The name goes into the provider's first string slot, which is the one that decides
            // letter, colour and image; the lookup key goes into the second slot.
            return sPhotoProvider.getStringBasedPhotoDrawable(ctx, name, lookup, size);
        }
    }

    public static InputStream getDefaultStreamByContactId(Context ctx, long contactId, int size) {
        // Same lookup as the drawable variant; with Meios2_5PhotoProvider the stream holds PNG
        // bytes built in outBitmap.
        CalcData data = getNameByContactId(ctx, contactId);
        String cName = data.name;
        String lookup = data.lookup;
        return getDefaultStreamByName(ctx, cName, lookup, size);
    }

    public static InputStream getDefaultStreamByRawContactId(Context ctx, long rawContactId, int size) {
        String name = getNameByRawContactId(ctx, rawContactId);
        return getDefaultStreamByName(ctx, name, size);
    }

    public static InputStream getDefaultStreamByName(Context ctx, String name, int size) {
        size = ensureSize(size);
        if (TextUtils.isEmpty(name)) {
            // With Meios2_5PhotoProvider both branches return a ByteArrayInputStream over freshly
            // encoded PNG bytes.
            return sPhotoProvider.getDefaultPhotoSream(ctx, size);
        } else {
            return sPhotoProvider.getStringBasedPhotoStream(ctx, name, size);
        }
    }

    public static InputStream getDefaultStreamByName(Context ctx, String name, String lookup, int size) {
        size = ensureSize(size);
        if (TextUtils.isEmpty(name)) {
            return sPhotoProvider.getDefaultPhotoSream(ctx, size);
        } else {
            return sPhotoProvider.getStringBasedPhotoStream(ctx, name, lookup, size);
        }
    }

    /**
     * Passes the three size codes through unchanged and maps anything else, e.g. 0, -1 or 7, to
     * AVATOR_SIZE_BIG.
     */
    private static int ensureSize(int size) {
        switch (size) {
            case AVATOR_SIZE_BIG:
            case AVATOR_SIZE_MIDDLE:
            case AVATOR_SIZE_SMALL:
                return size;
            default:
                return AVATOR_SIZE_BIG;
        }
    }

    // ============================== CURSOR QUERY ================================

    private static String[] PROJECT_CONTACT_ID = new String[] {
            Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
    };

    /**
     * Reads columns 1 (DISPLAY_NAME) and 2 (LOOKUP_KEY) of PROJECT_CONTACT_ID, so these indexes
     * must stay in step with that projection. Only the first matching row is used. Errors are
     * logged and swallowed, and the cursor is closed in finally on every path.
     */
    private static CalcData getNameByContactId(Context ctx, long cid) {
        Cursor c = null;
        CalcData rs = new CalcData();
        try {
            c = ctx.getContentResolver().query(Contacts.CONTENT_URI, PROJECT_CONTACT_ID,
                    Contacts._ID + "=" + cid, null, null);
            if (c != null && c.moveToFirst()) {
                rs.name = c.getString(1);
                rs.lookup = c.getString(2);
            }
        } catch (Exception e) {
            log("query error: contact id =[" + cid + "]\n" + e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }
        return rs;
    }

    private static String[] PROJECT_RAW_CONTACT_ID = new String[] {
            RawContacts._ID, RawContacts.DISPLAY_NAME_PRIMARY,
    };

    /**
     * Same pattern for raw contacts, with index 1 being DISPLAY_NAME_PRIMARY. Returns null when
     * the row is missing, when the name is null or when the query throws. The return inside try
     * still runs finally, so the cursor is closed.
     */
    private static String getNameByRawContactId(Context ctx, long rcid) {
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(RawContacts.CONTENT_URI, PROJECT_RAW_CONTACT_ID,
                    RawContacts._ID + "=" + rcid, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(1);
            }
        } catch (Exception e) {
            log("query error: rawcontact id =[" + rcid + "]\n" + e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    private static String[] PROJECT_DATA_ID = new String[] {
            Data._ID, Data.MIMETYPE, Data.DATA1,
    };

    /**
     * Only structured-name, email and phone rows yield a string: DATA1 holds the display name, the
     * address or the number for those kinds. Rows of any other MIME type return null and so get
     * the default photo.
     */
    private static String getNameByDataId(Context ctx, long did) {
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(Data.CONTENT_URI, PROJECT_DATA_ID,
                    Data._ID + "=" + did, null, null);
            if (c != null && c.moveToFirst()) {
                String cursorType = c.getString(1);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(cursorType) ||
                        Email.CONTENT_ITEM_TYPE.equals(cursorType) ||
                        Phone.CONTENT_ITEM_TYPE.equals(cursorType)) {
                    return c.getString(2);
                }
            }
        } catch (Exception e) {
            log("query error: data id =[" + did + "]\n" + e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    // =========================================== HELP DEF ===================================
    private static final String TAG = DefaultAcatorUtils.class.getSimpleName();

    /**
     * The empty-string concatenation lets a null argument be logged as "null".
     */
    private static void log(Object obj) {
        Log.v(TAG, "" + obj);
    }

    /**
     * Holds the two columns read by getNameByContactId; both fields stay null when nothing is
     * found.
     */
    private static class CalcData {
        public String name;
        public String lookup;
    }

    // ====================== 查找到对应版本的一些资源准备
    private static PhotoProvider sPhotoProvider = null;

    static {
        // The provider is chosen once, when the class loads. Its constructor runs init(), which
        // sets the shared paint and colours that Meios2_5PhotoProvider's static drawing methods
        // read; until then those statics hold zero defaults.
        sPhotoProvider = new Meios2_5PhotoProvider();
    }

    /**
     * Each output kind has three methods: a default, a one-string and a two-string variant. The
     * public methods above call the default one for empty names and the string-based overloads
     * otherwise.
     */
    private static abstract class PhotoProvider {
        public abstract InputStream getDefaultPhotoSream(Context ctx, int size);

        public abstract BitmapDrawable getDefaultPhotoDrawable(Context ctx, int size);

        public abstract InputStream getStringBasedPhotoStream(Context ctx, String lookup, int size);

        public abstract InputStream getStringBasedPhotoStream(Context ctx, String lookup, String name, int size);

        public abstract BitmapDrawable getStringBasedPhotoDrawable(Context ctx, String lookup, int size);

        public abstract BitmapDrawable getStringBasedPhotoDrawable(Context ctx, String lookup, String name, int size);
    }

    /**
     * getNameLetter reduces a name to a one- or two-letter key, and getBitmapIdBig or
     * getBitmapIdSmall turns that key into a raw resource id. Any unmatched key gets the
     * default_header image.
     */
    private static class Meios2PhotoProvider extends PhotoProvider {
        @Override
        public InputStream getDefaultPhotoSream(Context ctx, int size) {
            // A null name makes getNameLetter return "-", which matches no key and yields
            // default_header.
            return getStringBasedPhotoStream(ctx, null, size);
        }

        @Override
        public BitmapDrawable getDefaultPhotoDrawable(Context ctx, int size) {
            return getStringBasedPhotoDrawable(ctx, null, size);
        }

        @Override
        public InputStream getStringBasedPhotoStream(Context ctx, String lookup, int size) {
            String pStr = getNameLetter(lookup);
            // Only BIG selects the big set; MIDDLE and SMALL both read the small images.
            if (size == AVATOR_SIZE_BIG) {
                return ctx.getResources()
                        .openRawResource(getBitmapIdBig(pStr));
            } else {
                return ctx.getResources()
                        .openRawResource(getBitmapIdSmall(pStr));
            }
        }

        @Override
        public InputStream getStringBasedPhotoStream(Context ctx, String lookup, String name, int size) {
            // The second string has no effect here; the image depends only on the first.
            return getStringBasedPhotoStream(ctx, lookup, size);
        }

        @Override
        public BitmapDrawable getStringBasedPhotoDrawable(Context ctx, String lookup, int size) {
            InputStream inputStream = getStringBasedPhotoStream(ctx, lookup, size);
            // Decodes the raw resource on each call; passing the app resources gives the drawable
            // the screen's density.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return new BitmapDrawable(ctx.getResources(), bitmap);
        }

        @Override
        public BitmapDrawable getStringBasedPhotoDrawable(Context ctx, String lookup, String name, int size) {
            return getStringBasedPhotoDrawable(ctx, lookup, size);
        }

        /**
         * Converts only the first character through HanziToPinyin and lower-cases the first
         * token's target. The key is that target's first letter, or its first two letters when the
         * second is 'h': "zhang" gives "zh", "shi" gives "sh", "li" gives "l". A null or empty
         * name, or no tokens, leaves "-".
         */
        private String getNameLetter(String name) {
            String pStr = "-";
            if (name != null && name.length() > 0) {
                List<HanziToPinyin.Token> prs = HanziToPinyin.getInstance().get(name.substring(0,
                        1));
                if (prs.size() > 0) {
                    String headerName = prs.get(0).target.toLowerCase().substring(0,
                            1);
                    String headerSH = null;
                    if (prs.get(0).target.toLowerCase().length() > 1) {
                        headerSH = prs.get(0).target.toLowerCase()
                                .substring(1, 2);
                    }

                    if ("h".equals(headerSH)) {
                        pStr = headerName + headerSH;
                    } else {
                        pStr = headerName;
                    }
                }
            }
            return pStr;
        }

        /**
         * Linear lookup from key to big raw image. Keys outside a–z, ch, sh and zh, such as "-" or
         * "th", fall back to default_header_big.
         */
        private int getBitmapIdBig(String pStr) {
            if ("a".equals(pStr))
                return R.raw.a_big;
            if ("b".equals(pStr))
                return R.raw.b_big;
            if ("c".equals(pStr))
                return R.raw.c_big;
            if ("ch".equals(pStr))
                return R.raw.ch_big;
            if ("d".equals(pStr))
                return R.raw.d_big;
            if ("e".equals(pStr))
                return R.raw.e_big;
            if ("f".equals(pStr))
                return R.raw.f_big;
            if ("g".equals(pStr))
                return R.raw.g_big;
            if ("h".equals(pStr))
                return R.raw.h_big;
            if ("i".equals(pStr))
                return R.raw.i_big;
            if ("j".equals(pStr))
                return R.raw.j_big;
            if ("k".equals(pStr))
                return R.raw.k_big;
            if ("l".equals(pStr))
                return R.raw.l_big;
            if ("m".equals(pStr))
                return R.raw.m_big;
            if ("n".equals(pStr))
                return R.raw.n_big;
            if ("o".equals(pStr))
                return R.raw.o_big;
            if ("p".equals(pStr))
                return R.raw.p_big;
            if ("q".equals(pStr))
                return R.raw.q_big;
            if ("r".equals(pStr))
                return R.raw.r_big;
            if ("s".equals(pStr))
                return R.raw.s_big;
            if ("sh".equals(pStr))
                return R.raw.sh_big;
            if ("t".equals(pStr))
                return R.raw.t_big;
            if ("u".equals(pStr))
                return R.raw.u_big;
            if ("v".equals(pStr))
                return R.raw.v_big;
            if ("w".equals(pStr))
                return R.raw.w_big;
            if ("x".equals(pStr))
                return R.raw.x_big;
            if ("y".equals(pStr))
                return R.raw.y_big;
            if ("z".equals(pStr))
                return R.raw.z_big;
            if ("zh".equals(pStr))
                return R.raw.zh_big;
            return R.raw.default_header_big;
        }

        /**
         * Mirrors getBitmapIdBig for the small images; both tables must list the same keys so a
         * key resolves in one size exactly when it resolves in the other.
         */
        private int getBitmapIdSmall(String pStr) {
            if ("a".equals(pStr))
                return R.raw.a_small;
            if ("b".equals(pStr))
                return R.raw.b_small;
            if ("c".equals(pStr))
                return R.raw.c_small;
            if ("ch".equals(pStr))
                return R.raw.ch_small;
            if ("d".equals(pStr))
                return R.raw.d_small;
            if ("e".equals(pStr))
                return R.raw.e_small;
            if ("f".equals(pStr))
                return R.raw.f_small;
            if ("g".equals(pStr))
                return R.raw.g_small;
            if ("h".equals(pStr))
                return R.raw.h_small;
            if ("i".equals(pStr))
                return R.raw.i_small;
            if ("j".equals(pStr))
                return R.raw.j_small;
            if ("k".equals(pStr))
                return R.raw.k_small;
            if ("l".equals(pStr))
                return R.raw.l_small;
            if ("m".equals(pStr))
                return R.raw.m_small;
            if ("n".equals(pStr))
                return R.raw.n_small;
            if ("o".equals(pStr))
                return R.raw.o_small;
            if ("p".equals(pStr))
                return R.raw.p_small;
            if ("q".equals(pStr))
                return R.raw.q_small;
            if ("r".equals(pStr))
                return R.raw.r_small;
            if ("s".equals(pStr))
                return R.raw.s_small;
            if ("sh".equals(pStr))
                return R.raw.sh_small;
            if ("t".equals(pStr))
                return R.raw.t_small;
            if ("u".equals(pStr))
                return R.raw.u_small;
            if ("v".equals(pStr))
                return R.raw.v_small;
            if ("w".equals(pStr))
                return R.raw.w_small;
            if ("x".equals(pStr))
                return R.raw.x_small;
            if ("y".equals(pStr))
                return R.raw.y_small;
            if ("z".equals(pStr))
                return R.raw.z_small;
            if ("zh".equals(pStr))
                return R.raw.zh_small;
            return R.raw.default_header_small;
        }
    }

    /**
     * 生成图片
     */
    private static class Meios2_5PhotoProvider extends PhotoProvider {

        private static Bitmap sDefault;

        /**
         * Nine background colours as signed ARGB ints. Hash-based picks take the modulus by length
         * − 1, so names only ever reach indexes 0–7. The last entry equals sDefaultColor and is
         * reached only through the empty-name default.
         */
        private static int[] sColors = new int[] {
                -5473570, -8536083, -756865,
                -26268, -8094986, -33325, -13843531, -5194264, -8815234
        };
        /**
         * Set in init(); used for empty names and as the fallback when a computed index is out of
         * range.
         */
        private static int sDefaultColor;
        private static int sTileFontColor;
        private static float sLetterToTileRatio;

        /**
         * sPaint, sRect and sFirstChar are shared by every outBitmap call, which resets the text
         * size, the character and the bounds before each draw.
         */
        private static Paint sPaint = new Paint();
        private static final Rect sRect = new Rect();
        private static final Rect sIconRect = new Rect();
        protected static float mScale = 0.6f;

        private static final char[] sFirstChar = new char[1];

        /**
         * Nine bundled images per size, indexed by the same hash-derived code as sColors; the last
         * one is the empty-name default.
         */
        private static int MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS[] = {
                R.raw.meitu_contact_head_list_01, R.raw.meitu_contact_head_list_02,
                R.raw.meitu_contact_head_list_03, R.raw.meitu_contact_head_list_04,
                R.raw.meitu_contact_head_list_05, R.raw.meitu_contact_head_list_06,
                R.raw.meitu_contact_head_list_07, R.raw.meitu_contact_head_list_08,
                R.raw.meitu_contact_head_list_09
        };

        private static int MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS[] = {
                R.raw.meitu_contact_head_list_big_01, R.raw.meitu_contact_head_list_big_02,
                R.raw.meitu_contact_head_list_big_03, R.raw.meitu_contact_head_list_big_04,
                R.raw.meitu_contact_head_list_big_05, R.raw.meitu_contact_head_list_big_06,
                R.raw.meitu_contact_head_list_big_07, R.raw.meitu_contact_head_list_big_08,
                R.raw.meitu_contact_head_list_big_09
        };

        /**
         * BIG uses the big array and every other size uses the small one. A code past the end is
         * clamped to the last image: 8 gives entry 8 directly, and 20 is also clamped to entry 8.
         */
        private static int getContactDrawable(int colorId, int size) {
            if (size == AVATOR_SIZE_BIG) {
                if (colorId < MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS.length) {
                    return MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS[colorId];
                } else {
                    return MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS[MEITU_DEFAULT_SMALL_PHOTO_BIG_ARRAYS.length - 1];
                }
            } else {
                if (colorId < MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS.length) {
                    return MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS[colorId];
                } else {
                    return MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS[MEITU_DEFAULT_SMALL_PHOTO_SMALL_ARRAYS.length - 1];
                }
            }

        }

        public Meios2_5PhotoProvider() {
            super();
            // init() rewrites the shared statics each time it runs; this class is instantiated
            // only in the outer class's static initializer.
            init();
        }

        /**
         * 获取联系人默认的字节流
         */
        @Override
        public InputStream getDefaultPhotoSream(Context ctx, int size) {
            // A null name leads to header 0 and code 8 in outBitmap, i.e. the last bundled image
            // at the requested size.
            return getStringBasedPhotoStream(ctx, null, size);
        }

        /**
         * 获取默认的联系人图片
         */
        @Override
        public BitmapDrawable getDefaultPhotoDrawable(Context ctx, int size) {
            return getStringBasedPhotoDrawable(ctx, null, size);
        }

        /**
         * 获取联系人图片的字节流
         */
        @Override
        public InputStream getStringBasedPhotoStream(Context ctx, String lookup, int size) {
            // Passes the name as both strings so that the two-string overload does the work.
            return getStringBasedPhotoStream(ctx, lookup, lookup, size);
        }

        /**
         * 获取联系人图片的字节流
         */
        @Override
        public InputStream getStringBasedPhotoStream(Context ctx, String lookup, String displayName, int size) {
            // The first string decides everything: nameToHeader chooses between a drawn letter and
            // a bundled image, and outBitmap derives the colour and the image index from its hash.
            return outBitmap(ctx, lookup, nameToHeader(lookup), size);
        }

        /**
         * 获取联系人的图片
         */
        @Override
        public BitmapDrawable getStringBasedPhotoDrawable(Context ctx, String lookup, int size) {
            return getStringBasedPhotoDrawable(ctx, lookup, lookup, size);
        }

        /**
         * 获取联系人的图片
         */
        @Override
        public BitmapDrawable getStringBasedPhotoDrawable(Context ctx, String lookup, String displayName, int size) {
            InputStream inputStream = getStringBasedPhotoStream(ctx, lookup, displayName, size);
            // Decodes the PNG bytes from outBitmap into a new bitmap. The bitmap drawn there has
            // already been recycled, so this decoded copy is the one the drawable owns.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return new BitmapDrawable(ctx.getResources(), bitmap);
        }

        /**
         * Sets the drawing statics: the default colour, white text (0xffffffff), the
         * letter-to-tile ratio, and a dithered, filled, centre-aligned sans-serif-light paint.
         * Centre alignment is what makes the x passed to drawText the letter's horizontal centre.
         */
        private void init() {
            sDefaultColor = -8815234;
            sTileFontColor = 0xffffffff;

            sLetterToTileRatio = 1.5f;

            sPaint.setColor(sTileFontColor);
            sPaint.setDither(true);
            sPaint.setStyle(Paint.Style.FILL);
            sPaint.setTextAlign(Paint.Align.CENTER);
            sPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }

        /**
         * Matches ASCII letters only; digits, symbols, accented and CJK characters all count as
         * non-letters.
         */
        private static boolean isEnglishLetter(char c) {
            return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
        }

        /**
         * The index is abs(hash) % 8, which always falls in 0–7. This holds even for
         * Integer.MIN_VALUE, whose abs stays negative but is a multiple of 8. For example, "A"
         * hashes to 65, 65 % 8 = 1, which gives sColors[1].
         */
        private static int lookupToColorBg(String displayName) {
            if (TextUtils.isEmpty(displayName)) {
                return sDefaultColor;
            } else {
                int index = Math.abs(displayName.hashCode()) % (sColors.length - 1);
                if (index < sColors.length && index >= 0) {
                    return sColors[index];
                } else {
                    return sDefaultColor;
                }
            }
        }

        /**
         * 显示默认的图片
         */
        private static final int HEADER_DEFAULR = 0;

        /**
         * 小头像的大小
         */
        private static final int HEADER_SIZE_SMALL = 60 * 2;

        /**
         * 大头像的大小
         */
        private static final int HEADER_SIZE_BIG = 60 * 6;

        /**
         * 判断联系人的首字母
         */
        private static int nameToHeader(String name) {
            // Returns the first character's code when it is an English letter, else HEADER_DEFAULR
            // (0). For example, "bob" gives 98, while "9" or a CJK name gives 0. Case is kept
            // here; the letter is upper-cased only when drawn.
            return TextUtils.isEmpty(name) ? HEADER_DEFAULR : (isEnglishLetter(name.charAt(0)) ? (int) (name.charAt(0))
                    : HEADER_DEFAULR);
        }

        /**
         * 生成图片的字节流
         */
        private static InputStream outBitmap(Context ctx, String name, int header, int size) {
            // The colour and the code both come from abs(hash) % 8, so the same name always gets
            // the same colour and bundled image. An empty name gets sDefaultColor and code 8.
            int color = lookupToColorBg(name);
            int code = (TextUtils.isEmpty(name)) ? sColors.length - 1 : (Math.abs(name
                    .hashCode()) % (sColors.length - 1));
            Bitmap mBitmap = null;
            // Canvas side: 360 px for BIG, 120 px for MIDDLE and SMALL.
            int want = size == AVATOR_SIZE_BIG ? HEADER_SIZE_BIG : HEADER_SIZE_SMALL;
            try {
                // Header 0 (empty name or non-letter first character) loads a bundled image
                // instead of drawing one. That bitmap keeps the resource's own dimensions, so want
                // applies only to the drawn branch.
                if (header == HEADER_DEFAULR) {
                    mBitmap = BitmapFactory.decodeStream(ctx.getResources().openRawResource(
                            getContactDrawable(code, size)));
                } else {

                    mBitmap = Bitmap.createBitmap(want, want, Bitmap.Config.ARGB_8888);
                    // 填充背景色并绘制首字母
                    Canvas c = new Canvas(mBitmap);
                    c.drawColor(color);

                    sFirstChar[0] = Character.toUpperCase((char) header);

                    // The text size is 1.5 × want / 2, i.e. 270 on a 360 px canvas and 90 on a 120
                    // px canvas.
                    sPaint.setTextSize(sLetterToTileRatio * want / 2);
                    // Measures the glyph so the baseline can sit half its height below the centre,
                    // which centres the letter vertically.
                    sPaint.getTextBounds(sFirstChar, 0, 1, sRect);

                    c.drawText(sFirstChar, 0, 1, want / 2, want / 2 + sRect.height() / 2, sPaint);
                }

                // 将生成的字节流转换成Stream
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not change the output. The
                // bytes are copied into a new array, so the returned stream does not depend on the
                // bitmap recycled below.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

            } finally {
                // Recycles the work bitmap on every exit, including exceptions, after its pixels
                // have been copied out.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }

            }
        }
    }
}
