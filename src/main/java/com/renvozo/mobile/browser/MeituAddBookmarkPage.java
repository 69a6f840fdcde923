/*
 * Shows a form filled from the intent's title and address extras. Save checks that the trimmed
 * address is not empty, stores it through Bookmarks.addBookmark and closes the page; Cancel closes
 * it without storing anything.
 */
package com.renvozo.mobile.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.browser.Bookmarks;
import com.renvozo.browser.R;

/**
 * Saves the current page as a bookmark, with the title the user gives it.
 */
public class MeituAddBookmarkPage extends Activity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    private EditText titleInput;
    private EditText urlInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_add_bookmark_page);
        titleInput = (EditText) findViewById(R.id.et_bookmark_title);
        urlInput = (EditText) findViewById(R.id.et_bookmark_url);
        // A missing extra gives null, which setText shows as an empty field.
        titleInput.setText(getIntent().getStringExtra(EXTRA_TITLE));
        urlInput.setText(getIntent().getStringExtra(EXTRA_URL));
        findViewById(R.id.tv_bookmark_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.tv_bookmark_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void save() {
        String url = urlInput.getText().toString().trim();
        // An empty or blank address keeps the page open with a hint instead of saving.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.meitu_bookmark_need_url, Toast.LENGTH_SHORT).show();
            return;
        }
        // The title may be empty; it is passed trimmed, as typed.
        Bookmarks.addBookmark(this, titleInput.getText().toString().trim(), url);
        Toast.makeText(this, R.string.meitu_bookmark_saved, Toast.LENGTH_SHORT).show();
        // finish runs only after a save, so a failed check leaves the typed text in place.
        finish();
    }
}
