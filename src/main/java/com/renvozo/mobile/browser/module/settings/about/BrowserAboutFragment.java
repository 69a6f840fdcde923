/*
 * Settings page that shows the app icon, name and version, and a check-update button with a red
 * dot. onCreateView inflates the layout, wraps it in AboutViewHolder and creates the presenter.
 * onActivityCreated then wires the button to presenter.checkUpdate and reports each click. The
 * presenter writes back through showInfo and showRedDot, which only touch the holder. Each holder
 * setter looks up its child by id and skips views the layout does not contain.
 */
package com.renvozo.mobile.browser.module.settings.about;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.h.ViewFinder;
import com.renvozo.mobile.browser.module.settings.ClickEventReporter;
import com.renvozo.mobile.browser.module.settings.mvp.AbsSettingsFragment;

public class BrowserAboutFragment extends AbsSettingsFragment<AboutPresenter> implements AboutView {

    private AboutViewHolder viewHolder;

    @Override
    protected Class getViewClass() {
        return AboutView.class;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_settings_about_layout, container, false);
        viewHolder = new AboutViewHolder(view);
        // The presenter only exists from here on, so anything using presenter must run after
        // onCreateView.
        presenter = new AboutPresenter(this);
        return viewHolder.view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is wired here because onCreateView has already set viewHolder and presenter.
        viewHolder.setCheckUpdateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // getActivity is null when the fragment is detached; the update check is skipped
                // then, but the click is still reported.
                if (null != activity) {
                    presenter.checkUpdate(activity);
                }
                ClickEventReporter.report("CheckUpdate", "检查版本更新点击");
            }
        });
    }

    @Override
    public void showInfo(AboutInfo info) {
        // getIcon can return null once the drawable has been reclaimed, and setImageDrawable then
        // clears the image.
        viewHolder.setAppIcon(info.getIcon());
        viewHolder.setAppName(info.getAppName());
        viewHolder.setAppVersion(info.getAppVersion());
    }

    @Override
    public void showRedDot(boolean shown) {
        viewHolder.setRedDotVisible(shown);
    }

    private static class AboutViewHolder extends ViewFinder {

        private AboutViewHolder(View view) {
            super(view);
        }

        void setCheckUpdateListener(View.OnClickListener listener) {
            View button = findChildView(R.id.btn_check_update);
            if (null != button) {
                button.setOnClickListener(listener);
            }
        }

        void setAppIcon(Drawable drawable) {
            View imageView = findChildView(R.id.iv_app_icon);
            if (null != imageView) {
                ((ImageView) imageView).setImageDrawable(drawable);
            }
        }

        void setAppName(String name) {
            View view = findChildView(R.id.tv_app_name);
            if (null != view) {
                ((TextView) view).setText(name);
            }
        }

        void setAppVersion(String version) {
            View view = findChildView(R.id.tv_app_version);
            if (null != view) {
                ((TextView) view).setText(version);
            }
        }

        void setRedDotVisible(boolean visible) {
            View view = findChildView(R.id.iv_update_right_red_dot);
            if (null != view) {
                // GONE rather than INVISIBLE, so a hidden dot also gives up its space in the
                // layout.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
