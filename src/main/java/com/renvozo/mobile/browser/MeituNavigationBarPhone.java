/*
 * Swaps the bar between two states with setState. TITLE shows the stored page title and a refresh
 * button; SEARCH focuses the field and shows the keyboard, the hot words and a cancel button. In
 * SEARCH, each text change asks the SearchFacade for suggestions, and its callback parses the JSON
 * answer with Gson and fills the suggestion list. Submitting the field or picking a suggestion
 * returns the bar to TITLE and hands the text to the SearchPresenter. The facade exists only
 * between onAttachedToWindow and onDetachedFromWindow.
 */
package com.renvozo.mobile.browser;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvozo.browser.R;
import com.renvozo.mobile.browser.bean.MeituSuggestItemBean;
import com.renvozo.mobile.browser.bean.SuggestItemBean;
import com.renvozo.mobile.browser.bean.TencentSearchBean;
import com.renvozo.mobile.browser.search.SearchPresenter;
import com.renvozo.mobile.browser.search.view.BrowserSearchHotWordLayout;
import com.tencent.mtt.SearchFacade;
import com.tencent.mtt.search.data.IRequestDataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The address bar: shows the page's title, and in the SEARCH state takes an address or words to
 * search (with the search SDK's suggestions for what is typed, and the hot words, under it).
 */
public class MeituNavigationBarPhone extends LinearLayout implements View.OnClickListener {

    public enum NavigationBarItem {
        TITLE, SEARCH
    }

    /** Hears the bar's state changes. */
    public interface StateListener {
        void onStateChanged(NavigationBarItem state);
    }

    private final EditText urlInput;
    private final TextView actionButton;
    private final BrowserSearchHotWordLayout hotWordLayout;
    private final ListView suggestList;
    private final ArrayAdapter<String> suggestAdapter;
    /**
     * Kept in the same order as suggestAdapter's titles, so a list position finds the item behind
     * a row.
     */
    private final List<SuggestItemBean> suggestions = new ArrayList<>();
    private SearchFacade searchFacade;
    private NavigationBarItem state = NavigationBarItem.TITLE;
    private SearchPresenter presenter;
    private StateListener stateListener;
    /**
     * Stored so that returning to TITLE can put the page title back after the user has edited the
     * field.
     */
    private String title;
    private Runnable refreshAction;

    public MeituNavigationBarPhone(Context context) {
        this(context, null);
    }

    public MeituNavigationBarPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.meitu_navigation_bar_phone, this, true);
        urlInput = (EditText) findViewById(R.id.et_url_input);
        actionButton = (TextView) findViewById(R.id.tv_nav_action);
        hotWordLayout = (BrowserSearchHotWordLayout) findViewById(R.id.search_hot_word_layout);
        actionButton.setOnClickListener(this);
        urlInput.setOnClickListener(this);
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the Go action and any key event the field reports, such as Enter.
                // Submitting only on ACTION_DOWN keeps a key's up event from submitting twice, and
                // returning true consumes both.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit();
                    }
                    return true;
                }
                return false;
            }
        });
        suggestList = (ListView) findViewById(R.id.lv_search_suggest);
        suggestAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before setState(TITLE) clears the suggestion lists.
                SuggestItemBean item = suggestions.get(position);
                setState(NavigationBarItem.TITLE);
                if (presenter != null) {
                    // A suggestion with a URL opens it; one without a URL searches its title.
                    presenter.search(TextUtils.isEmpty(item.url) ? item.title : item.url, null, "search_suggest", false);
                }
            }
        });
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Text set by setState or setTitle in the TITLE state lands here too, and is
                // ignored.
                if (state != NavigationBarItem.SEARCH) {
                    return;
                } else if (text.isEmpty()) {
                    // An emptied field hides the list at once without asking the SDK.
                    showSuggestions(new ArrayList<SuggestItemBean>());
                } else if (searchFacade != null) {
                    // searchFacade is null while the bar is detached, so typing then requests
                    // nothing.
                    searchFacade.requestData(text);
                }
            }
        });
    }

    /** The search SDK's answers (a JSON list of results), on this thread; an error clears the list. */
    private final IRequestDataCallback suggestCallback = new IRequestDataCallback() {
        @Override
        public void onGetDataSuccess(String keyword, String result, int viewType) {
            if (!urlInput.getText().toString().trim().equals(keyword)) {
                return; // a late answer for an earlier word
            }
            List<SuggestItemBean> items = new ArrayList<>();
            // Rechecks the state, so an answer that arrives after a switch to TITLE hides the
            // list; a null result gives an empty list.
            if (state == NavigationBarItem.SEARCH && urlInput.getText().toString().trim().length() > 0 && result != null) {
                try {
                    // The answer is parsed as an array of result beans. Entries without a title
                    // are skipped, and the SDK's viewType is copied to each item. Malformed JSON
                    // leaves items empty, which hides the list.
                    for (TencentSearchBean bean : new Gson().fromJson(result, TencentSearchBean[].class)) {
                        if (!TextUtils.isEmpty(bean.getSTitle())) {
                            items.add(new MeituSuggestItemBean(bean.getSTitle(), bean.getSUrl(), viewType));
                        }
                    }
                } catch (JsonParseException ignored) {
                }
            }
            showSuggestions(items);
        }

        @Override
        public void onGetDataError(int errorCode) {
            showSuggestions(new ArrayList<SuggestItemBean>());
        }
    };

    /**
     * Replaces both lists together, keeping their positions in step, and hides the view when there
     * is nothing to show.
     */
    private void showSuggestions(List<SuggestItemBean> items) {
        suggestions.clear();
        suggestions.addAll(items);
        suggestAdapter.clear();
        for (SuggestItemBean item : items) {
            suggestAdapter.add(item.title);
        }
        suggestList.setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new facade is created and the callback registered on each attach, so reattaching
        // starts fresh.
        searchFacade = new SearchFacade(getContext()).init().addRequestDataCallback(suggestCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        searchFacade.release();
        // Clearing the field makes afterTextChanged skip requests until the next attach.
        searchFacade = null;
    }

    public void setSearchPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
        // The hot word layout shares the same presenter.
        hotWordLayout.setSearchPresenter(presenter);
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** What the bar's button does in the TITLE state (reload the page). */
    public void setRefreshAction(Runnable action) {
        refreshAction = action;
    }

    public NavigationBarItem getState() {
        return state;
    }

    /** The page the bar shows in the TITLE state. */
    public void setTitle(String title) {
        this.title = title;
        if (state == NavigationBarItem.TITLE) {
            // In SEARCH the field keeps what the user is typing; the new title shows on the next
            // switch to TITLE.
            urlInput.setText(title);
        }
    }

    public void setState(NavigationBarItem item) {
        // state is set first so the text watcher already sees TITLE when setText below restores
        // the title, and it sends no request.
        state = item;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (item == NavigationBarItem.SEARCH) {
            urlInput.setFocusableInTouchMode(true);
            urlInput.requestFocus();
            // Selecting all lets the first keystroke replace the shown title.
            urlInput.selectAll();
            actionButton.setText(R.string.cancel);
            // Hot words are refreshed on every call that sets SEARCH, including a repeated one.
            hotWordLayout.refresh();
            hotWordLayout.setVisibility(VISIBLE);
            if (imm != null) {
                imm.showSoftInput(urlInput, 0);
            }
        } else {
            urlInput.setText(title);
            urlInput.clearFocus();
            actionButton.setText(R.string.meitu_nav_refresh);
            hotWordLayout.setVisibility(GONE);
            showSuggestions(new ArrayList<SuggestItemBean>());
            if (imm != null) {
                imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
            }
        }
        // The listener hears every call, even one that keeps the same state.
        if (stateListener != null) {
            stateListener.onStateChanged(item);
        }
    }

    /** Opens or searches what the bar holds. */
    public void submit() {
        // The text is read before setState(TITLE) replaces it with the title, and it is passed on
        // untrimmed.
        String text = urlInput.getText().toString();
        // Blank text, or no presenter, leaves the bar as it is.
        if (TextUtils.isEmpty(text.trim()) || presenter == null) {
            return;
        }
        setState(NavigationBarItem.TITLE);
        presenter.search(text, null, "address_bar", false);
    }

    public EditText getUrlInput() {
        return urlInput;
    }

    @Override
    public void onClick(View v) {
        if (v == urlInput) {
            if (state != NavigationBarItem.SEARCH) {
                setState(NavigationBarItem.SEARCH);
            }
        } else if (v == actionButton) {
            if (state == NavigationBarItem.SEARCH) {
                setState(NavigationBarItem.TITLE);
            } else if (refreshAction != null) {
                refreshAction.run();
            }
        }
    }
}
