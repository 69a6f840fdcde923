/*
 * Builds a dialog that lists a String array as one flat button per item inside a scroll view,
 * reporting the tapped item's index through OnDialogItemClick. With no items set, the layout is
 * shown without buttons. The scroll area wraps its content for up to MAX_VISIBLE_ITEM_COUNT items;
 * beyond that its height is capped so the list scrolls. Every button's height comes from one
 * dimension resource.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvozo.library.account.R;

public class AccountCommonPermissionDialog extends AccountSdkBaseDialog {

    public AccountCommonPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private OnDialogItemClick itemClick;
        private String[] mItems;
        /**
         * More items than this make the list scroll instead of growing.
         */
        private final int MAX_VISIBLE_ITEM_COUNT = 4;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置取消事件
         *
         * @param cancelable cancelable
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置是否可以点击触摸取消
         *
         * @param cancelOnTouch cancelOnTouch
         * @return Builder
         */
        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        /**
         * Item的内容
         *
         * @param items items
         * @return Builder
         */
        public Builder setItems(String[] items) {
            this.mItems = items;
            return this;
        }

        /**
         * 设置Item的click
         *
         * @param itemClick itemClick
         */
        public Builder setItemClick(OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }


        /**
         * 创建
         */
        public AccountCommonPermissionDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountCommonPermissionDialog dialog = new AccountCommonPermissionDialog(context, R.style.AccountMDDialog_Compat_Alert);
            View rootView = inflater.inflate(R.layout.accountsdk_dialog_permission_items, null);
            // A null item array skips both the sizing and the button creation.
            if (mItems != null) {
                int mdDialogButtonHeight = context.getResources().getDimensionPixelOffset(R.dimen.account_md_dialog_button_height);
                ScrollView scrollItem = (ScrollView) rootView.findViewById(R.id.scrollview_item);
                if (mItems.length <= MAX_VISIBLE_ITEM_COUNT) {
                    scrollItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // Caps the height at 4.5 button heights so half of the next item shows.
                    // Example: a 48px button height with 5 items gives (int)(48 * 4.5) = 216px.
                    scrollItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mdDialogButtonHeight * (MAX_VISIBLE_ITEM_COUNT + 0.5))));
                }
                LinearLayout llayoutItem = (LinearLayout) rootView.findViewById(R.id.llayout_item);
                for (int i = 0; i < mItems.length; i++) {
                    // A final copy of the loop index is captured by the click listener, so each
                    // button reports its own position.
                    final int which = i;
                    String item = mItems[i];
                    // Each button is inflated without a parent and then given explicit params with
                    // the resource height.
                    Button button = (Button) LayoutInflater.from(context).inflate(R.layout.accountsdk_dialog_common_flat_btn, null);
                    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mdDialogButtonHeight));
                    button.setText(item);
                    // With no item callback set, the buttons are added without click listeners.
                    if (itemClick != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Dismisses first, then passes the zero-based index of the tapped
                                // item.
                                dialog.dismiss();
                                itemClick.onClick(which);
                            }
                        });
                    }
                    llayoutItem.addView(button);
                }
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(rootView);
            return dialog;
        }

        public interface OnDialogItemClick {
            void onClick(int which);
        }
    }
}
