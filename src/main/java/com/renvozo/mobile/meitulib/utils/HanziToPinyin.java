/*
 * One shared instance holds a pinyin4j output format that the private constructor configures once.
 * get walks the input one char at a time. It emits a token for each character that pinyin4j can
 * spell and buffers the other characters into a run. flush turns that run into a token whenever
 * the kind of character changes or the input ends.
 */
package com.renvozo.mobile.meitulib.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into tokens: each Chinese character becomes a PINYIN token whose target is its
 * spelling (upper case, no tone, through pinyin4j); each run of other characters becomes one
 * LATIN (letters and digits) or UNKNOWN token whose target is the text itself.
 */
public class HanziToPinyin {
    /**
     * Created eagerly. After construction its format is only read.
     */
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the ü vowel as "v", so a syllable such as lü comes out as "LV".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public List<Token> get(String input) {
        List<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // 0 means no kind yet. The first non-Chinese character always differs from it and starts a
        // run; flushing the empty buffer at that point adds nothing.
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] spellings = null;
            try {
                // Returns null for a character pinyin4j cannot spell. For a character with several
                // readings it returns several spellings, and only the first is kept.
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (spellings != null && spellings.length > 0) {
                flush(tokens, run, runType);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), spellings[0]));
                continue;
            }
            // The c < 128 test limits LATIN to ASCII letters and digits, so accented or full-width
            // letters become UNKNOWN. For example, "ab12 中c" gives LATIN "ab12", UNKNOWN " ",
            // PINYIN "中"→"ZHONG", then LATIN "c".
            int type = Character.isLetterOrDigit(c) && c < 128 ? Token.LATIN : Token.UNKNOWN;
            if (type != runType) {
                flush(tokens, run, runType);
                runType = type;
            }
            run.append(c);
        }
        flush(tokens, run, runType);
        return tokens;
    }

    /**
     * For a non-Chinese run, source and target are the same text. The builder is emptied so the
     * next run starts fresh.
     */
    private static void flush(List<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), run.toString()));
            run.setLength(0);
        }
    }
}
