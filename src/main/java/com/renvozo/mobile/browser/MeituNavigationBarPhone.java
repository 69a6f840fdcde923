package com.renvozo.mobile.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.search.SearchPresenter;
import com.renvozo.mobile.browser.search.view.BrowserSearchHotWordLayout;

/**
 * The address bar: shows the page's title, and in the SEARCH state takes an address or words to
 * search (with the hot words under it).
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
    private NavigationBarItem state = NavigationBarItem.TITLE;
    private SearchPresenter presenter;
    private StateListener stateListener;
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
                if (actionId == EditorInfo.IME_ACTION_GO || event != null) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    public void setSearchPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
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
            urlInput.setText(title);
        }
    }

    public void setState(NavigationBarItem item) {
        state = item;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (item == NavigationBarItem.SEARCH) {
            urlInput.setFocusableInTouchMode(true);
            urlInput.requestFocus();
            urlInput.selectAll();
            actionButton.setText(R.string.cancel);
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
            if (imm != null) {
                imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
            }
        }
        if (stateListener != null) {
            stateListener.onStateChanged(item);
        }
    }

    /** Opens or searches what the bar holds. */
    public void submit() {
        String text = urlInput.getText().toString();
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
