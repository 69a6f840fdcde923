/*
 * A subclass of the framework alert dialog. Its Builder records each setting in its own fields
 * instead of passing it to the framework builder. create then applies them all to a new instance
 * of this class, and show is create followed by show, so both return this type rather than a plain
 * framework dialog.
 */
package com.renvozo.mobile.meitulib.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialog (a framework AlertDialog). Its Builder is a framework builder whose
 * create() returns this type (the day/night dialogs restyle it after it shows).
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Protected, so instances come from the Builder or a subclass. A themeResId of 0 selects the
     * context's default alert dialog theme.
     */
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends android.app.AlertDialog.Builder {
        /**
         * Kept because create builds the dialog itself and must give it the same theme that was
         * passed to the framework builder.
         */
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private int iconAttribute;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Starts true, so a dialog is cancelable unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            this.themeResId = themeResId;
        }

        @Override
        public Builder setTitle(int titleId) {
            // Each resource overload resolves its text through the builder's context and delegates
            // to the CharSequence form, so both forms fill the same field.
            return setTitle(getContext().getText(titleId));
        }

        @Override
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        public Builder setMessage(int messageId) {
            return setMessage(getContext().getText(messageId));
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        public Builder setIconAttribute(int attrId) {
            // Zero means no icon attribute, and create then skips it.
            iconAttribute = attrId;
            return this;
        }

        @Override
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(getContext().getText(textId), listener);
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        @Override
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(getContext().getText(textId), listener);
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @Override
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the recorded fields. A null title, message or button
         * text leaves that part unset, and a button is added whenever its text is set, even with a
         * null listener.
         */
        @Override
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(getContext(), themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (iconAttribute != 0) {
                dialog.setIconAttribute(iconAttribute);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Applied on every create, so the default true or the last value set takes effect. A
            // null cancel listener clears any earlier one.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
