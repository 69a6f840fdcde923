/*
 * Hosts the account page, a RecyclerView backed by AccountMenuAdapter that is rebuilt from
 * AccountMenuHelper on every resume. Because of that rebuild, returning from login or messages
 * shows fresh state. A ThemeManager listener, registered in onCreate and removed in onDestroy,
 * updates the message counts of flagged items when the BADGE_MY badge changes and then redraws the
 * list. Creating the page sends one analytics event that records whether the user is logged in.
 * Back navigation through the action bar or the title bar image finishes the activity.
 */
package com.renvozo.mobile.browser.center;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.ThemeManager;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsEvent;
import com.renvozo.mobile.browser.lib.common.analytics.AnalyticsManager;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.lib.common.sliding.MeituSlideBaseActivity;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.List;

public class BrowserAccountActivity extends MeituSlideBaseActivity {

	private static final String PAGE_CLICK_EVENT = "MyPageClick";

	private AccountMenuAdapter adapter;
	private static final int PADDING = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_account_center);
		setupActionBar();
		setupRecyclerView();
		trackMenuClick();
		registerListener();
	}

	@Override
	public int onGetBackgroundColor() {
		// Night mode uses the theme colour resource; day mode uses a fixed light grey.
		return DayNightManager.getInstance().isNightMode() ? getResources()
				.getColor(R.color.browser_bg_color_night) : Color
				.parseColor("#F4F4F4");
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	private void setupRecyclerView() {
		RecyclerView rv = (RecyclerView) findViewById(R.id.rv_personal_info);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// Each row gets 30 px of space on the left, top and right and none below, so rows
				// are separated only by the top gap.
				outRect.set(PADDING, PADDING, PADDING, 0);//left,top,right,bottom

			}
		});
		adapter = new AccountMenuAdapter();
		rv.setAdapter(adapter);
		findViewById(R.id.iv_title_bar_image_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void trackMenuClick() {
		AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder()
				.addTag("mt").setName(PAGE_CLICK_EVENT)
				.putParam("menuclick_account",
						AccountManager.getInstance().isLogin() ? 0 : 1).build();
		AnalyticsManager.getInstance().dispatch(event);
	}

	@Override
	protected boolean isWhiteStatusBar() {
		// Light status bar content is used only in night mode, against the dark background.
		return DayNightManager.getInstance().isNightMode();
	}

	@Override
	protected void onResume() {
		// Replaces every item with a fresh set that carries the current login state and badge
		// count; setItems does not notify, hence the explicit call.
		adapter.setItems(AccountMenuHelper.buildMenuItems());
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		unregisterListener();
		ToastUtil.dismissToast();
		super.onDestroy();
	}

	private void refreshMenuItems() {
		if (adapter == null) {
			return;
		}
		// This is the adapter's own list, so updating items here changes what the next bind shows
		// without calling setItems.
		List<AccountMenuItem> items = adapter.getItems();
		if (items == null) {
			return;
		}
		int size = items.size();
		AccountMenuItem item;
		for (int i = 0; i < size; i++) {
			item = items.get(i);
			// Only items flagged for refresh, such as the message row built by AccountMenuHelper,
			// get the new count.
			if (item.isNeedsRefresh()) {
				item.setMessageCount(ThemeManager.getInstance()
						.getBadgeCount(ThemeManager.BADGE_MY));
			}
		}
	}

	private class AccountStateListener implements ThemeManager.Listener {

		@Override
		public void onStateChanged(int type, int value) {
			switch (type) {
			// Any other state type is ignored.
			case ThemeManager.BADGE_MY: {
				if (adapter != null) {
					refreshMenuItems(); // Update the messageCount field.
					adapter.notifyDataSetChanged();
				}
				break;
			}

			}
		}

	}

	private AccountStateListener accountListener;

	private void registerListener() {
		// The null check keeps one listener per activity even if registration runs twice.
		if (accountListener == null) {
			accountListener = new AccountStateListener();
			ThemeManager.getInstance().addListener(accountListener);
		}
	}

	private void unregisterListener() {
		if (accountListener != null) {
			ThemeManager.getInstance().removeListener(accountListener);
		}
	}
}
