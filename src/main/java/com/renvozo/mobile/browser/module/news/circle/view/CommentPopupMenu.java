/*
 * Shows a themed dialog with one text row per title and passes a tap back to the caller as an
 * AdapterView item click carrying the row's position and id. show builds the rows by hand in a
 * vertical LinearLayout, creates and shows the AlertDialog, then narrows its window, and dismiss
 * closes it. Because there is a single dialog field, each show replaces any dialog from this
 * instance that is still on screen.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

import java.util.List;

public class CommentPopupMenu {

    /**
     * The dialog this menu currently owns, or null once dismissed; show and dismiss both read and
     * reset it.
     */
    private AlertDialog dialog;

    /**
     * 显示列表dialog
     *
     * @param context           Context
     * @param titles            标题列表
     * @param ids               id列表
     * @param itemClickListener 监听事件
     */
    public void show(Context context,
                     List<String> titles,
                     List<Integer> ids,
                     AdapterView.OnItemClickListener itemClickListener) {
        // Closes a previous menu that is still showing, so one instance never stacks two dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        int size = titles.size();
        LinearLayout listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        // Precondition: ids must hold at least as many entries as titles, since ids.get(i) is read
        // for every title index. An empty titles list gives an empty dialog.
        for (int i = 0; i < size; i++) {
            // Inflated with the LinearLayout as parent but attachToRoot false, so the row gets
            // layout params that fit the parent; it is then added explicitly on the next line.
            final View itemView = LayoutInflater.from(context).inflate(R.layout.module_news_circle_list_dialog_item, listView, false);
            listView.addView(itemView);
            TextView tvDialog = itemView.findViewById(R.id.tv_circle_list_dialog);
            final String title = titles.get(i);
            final int id = ids.get(i);
            final int position = i;
            tvDialog.setText(title);
            if (i == size - 1) {   //隐藏最后一个view的分割线
                itemView.findViewById(R.id.view_line).setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The AdapterView argument is null here, so listeners must not rely on it.
                        // Position is the row index and id comes from ids; for example, titles
                        // [Copy, Delete] with ids [7, 9] give position 1 and id 9 for Delete.
                        itemClickListener.onItemClick(null, itemView, position, id);
                    }
                    // Runs after the listener, so the dialog closes on every tap whether or not a
                    // listener is set.
                    dismiss();
                }
            });
        }
        // One drawable is picked from the night-mode flag and applied to both the list and the
        // dialog window below.
        int bgId = DayNightManager.getInstance().isNightMode() ? R.drawable.module_news_user_message_select_dialog_bg_night : R.drawable.module_news_user_message_select_dialog_bg;
        listView.setBackground(context.getResources().getDrawable(bgId));
        builder.setView(listView);
        dialog = builder.create();
        dialog.show();
        // Window changes run only after show(), and applyWindowLayout relies on the dialog field
        // having just been set.
        applyWindowLayout();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(context.getResources().getDrawable(bgId));
        }
    }

    private void applyWindowLayout() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            View decorView = window.getDecorView();
            // Removes only the horizontal padding of the decor view and keeps top and bottom, so
            // the list can fill the fixed width set next.
            decorView.setPadding(0, decorView.getPaddingTop(), 0, decorView.getPaddingBottom());
            params.width = dialog.getContext().getResources().getDimensionPixelSize(R.dimen.module_news_dialog_width);
            window.setAttributes(params);
        }
    }

    /**
     * Calling this when nothing is shown does nothing, because the field is cleared after closing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
