package com.renvozo.mobile.browser.search;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.search.bean.SearchHotWordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's words: the hot words in turn, or the default hint when there are none.
 */
public class HotWordManager {

    private static final HotWordManager INSTANCE = new HotWordManager();

    private final List<SearchHotWordBean> hotWords = new ArrayList<>();
    private int next;

    public static HotWordManager getInstance() {
        return INSTANCE;
    }

    /**
     * A copy is returned, so callers never see or change the list that getHotWord rotates through.
     */
    public synchronized List<SearchHotWordBean> getHotWords() {
        return new ArrayList<>(hotWords);
    }

    public String getDefaultWord() {
        return AppContextProvider.getContext().getString(R.string.search_default_word);
    }

    /** The next hot word in turn; the default word while there are no hot words. */
    public synchronized String getHotWord() {
        // With no hot words this returns the default word and leaves next unchanged.
        if (hotWords.isEmpty()) {
            return getDefaultWord();
        }
        // The modulo keeps the index in range. With 3 words, the words come back at 0, 1, 2 and
        // then 0 again.
        SearchHotWordBean bean = hotWords.get(next % hotWords.size());
        next = (next + 1) % hotWords.size();
        return bean.getWords();
    }
}
