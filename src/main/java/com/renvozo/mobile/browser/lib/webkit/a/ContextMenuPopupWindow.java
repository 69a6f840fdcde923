/*
 * A floating menu of up to six text items built from a day or night layout. Callers clear it with
 * hideAllItems, turn on the wanted items with showItem, then place it with showAtPosition or
 * showAnchoredTo. Each visible item carries its type as a view tag, and a click passes that type
 * to the single OnItemClickListener.
 */
package com.renvozo.mobile.browser.lib.webkit.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.mobile.browser.lib.webkit.R;

public class ContextMenuPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * These type values are the cases showItem switches on and the numbers handed to
     * OnItemClickListener.onItemClick.
     */
    public static final int TYPE_COPY = 2;
    public static final int TYPE_CUT = 5;
    public static final int TYPE_PASTE = 0;
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_SELECT_ALL = 3;
    public static final int TYPE_SHARE = 4;
    private static final String TAG = "CustomPopupWindow";
    private Context context;
    private TextView copySelectedView;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private TextView pasteView;
    private TextView searchView;
    private TextView selectAllView;
    private TextView shareView;
    private TextView cutView;

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    /**
     * Any exception from the platform dismiss is printed and swallowed, so the show methods can
     * call this before re-showing without failing.
     */
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * themeMode true picks the night layout. A width and height of -2 make the window wrap its
     * content. The window does not take focus, so input stays with the window underneath. The
     * transparent background gives the window a drawable without drawing a visible box.
     */
    public ContextMenuPopupWindow(Context context, boolean themeMode) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        View view = inflater.inflate(themeMode ? R.layout.webview_long_press_horizontal_popup_window_night : R.layout.webview_long_press_horizontal_popup_window, null);
        setContentView(view);
        selectAllView = (TextView) view.findViewById(R.id.url_menu_item_select_all);
        copySelectedView = (TextView) view.findViewById(R.id.url_menu_item_copy_selected);
        cutView = (TextView) view.findViewById(R.id.url_menu_item_cut);
        pasteView = (TextView) view.findViewById(R.id.url_menu_item_paste);
        shareView = (TextView) view.findViewById(R.id.url_menu_item_share);
        searchView = (TextView) view.findViewById(R.id.url_menu_item_search);
        setWidth(-2);
        setHeight(-2);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.transparent)));
        update();
    }

    /**
     * type picks the view and rid is the string resource shown on it; an unknown type does
     * nothing. The tag set here is what onClick reads back. Items only become hidden again through
     * hideAllItems, so calls add to the items already shown.
     */
    public void showItem(int rid, int type) {
        switch (type) {
            case 0:
                pasteView.setTag(Integer.valueOf(type));
                pasteView.setText(rid);
                pasteView.setVisibility(View.VISIBLE);
                pasteView.setOnClickListener(this);
                return;
            case 1:
                searchView.setTag(Integer.valueOf(type));
                searchView.setText(rid);
                searchView.setVisibility(View.VISIBLE);
                searchView.setOnClickListener(this);
                return;
            case 2:
                copySelectedView.setTag(Integer.valueOf(type));
                copySelectedView.setText(rid);
                copySelectedView.setVisibility(View.VISIBLE);
                copySelectedView.setOnClickListener(this);
                return;
            case 3:
                selectAllView.setTag(Integer.valueOf(type));
                selectAllView.setText(rid);
                selectAllView.setVisibility(View.VISIBLE);
                selectAllView.setOnClickListener(this);
                return;
            case 4:
                shareView.setTag(Integer.valueOf(type));
                shareView.setText(rid);
                shareView.setVisibility(View.VISIBLE);
                shareView.setOnClickListener(this);
                return;
            case 5:
                cutView.setTag(Integer.valueOf(type));
                cutView.setText(rid);
                cutView.setVisibility(View.VISIBLE);
                cutView.setOnClickListener(this);
                return;
            default:
                return;
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden items take no space in the wrapped popup.
     */
    public void hideAllItems() {
        selectAllView.setVisibility(View.GONE);
        copySelectedView.setVisibility(View.GONE);
        cutView.setVisibility(View.GONE);
        pasteView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
    }

    /**
     * x and y are offsets from the top-left of the activity's decor view. Nothing is shown while
     * the activity is finishing. A popup that is already showing is dismissed first, so it moves
     * to the new spot.
     */
    public void showAtPosition(int x, int y) {
        if (!((Activity) context).isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, x, y);
        }
    }

    /**
     * Places the popup below the anchor on screen: with the anchor at screen y 400, height 50 and
     * yOffset 10, the top lands at y 460. Contexts that are not an Activity are shown without the
     * finishing check. If showAtLocation throws, the popup drops down from the anchor instead.
     */
    public void showAnchoredTo(View anchor, int yOffset) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            if (isShowing()) {
                dismiss();
            }
            int[] xy = new int[2];
            anchor.getLocationOnScreen(xy);
            try {
                showAtLocation(anchor, 0, xy[0], xy[1] + anchor.getHeight() + yOffset);
            } catch (Exception e) {
                showAsDropDown(anchor, 0, 0);
            }
        }
    }

    @Override // android.widget.PopupWindow
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override // android.widget.PopupWindow
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public Context getContext() {
        return this.context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The tag is the Integer that showItem stored; clicks are ignored while no listener is set.
     */
    public void onClick(View v) {
        if (this.listener != null) {
            this.listener.onItemClick(((Integer) v.getTag()).intValue());
        }
    }
}
