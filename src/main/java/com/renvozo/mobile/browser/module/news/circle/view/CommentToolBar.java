/*
 * Implements the comment input bar: an ellipsizing-hint edit field with a 100-character limit, a
 * send button, and a like button with its count. Text changes, sends, like clicks, raw touches and
 * focus changes are reported to one CommentToolBarListener. replyBean holds the comment being
 * answered. It is set by setCommentBean and cleared by reset, by setEditHint, and when the field
 * loses focus while empty. When no user is signed in, the field's touch listener consumes touches
 * and reports a tap as a focus gain instead.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mobile.browser.lib.common.util.ClickUtil;
import com.renvozo.mobile.browser.module.account.AccountManager;
import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.bean.NewsCommentBean;
import com.renvozo.mobile.browser.module.news.util.CountFormatter;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;

public class CommentToolBar extends LinearLayout implements TextWatcher, View.OnClickListener {

    private LikeImageView likeIcon;
    private TextView likeCountView;
    private CommentEllipsizeHintEditText editText;
    private TextView addCommentButton;
    private LinearLayout likeLayout;

    private int sendEnabledTextColor;
    private int sendTextColor;
    private int nightInputTextColor;
    private int nightEnabledTextColor;

    /**
     * Read only once, when the filter is built in initViews; changing it later does not affect the
     * filter already installed.
     */
    private int maxLength = 100;

    private CommentToolBarListener listener;

    private String addCommentHint;
    /**
     * Sent with onSend; null when no reply target is set.
     */
    private NewsCommentBean replyBean;

    public CommentToolBar(@NonNull Context context) {
        super(context);
        initViews(context);
    }


    public CommentToolBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates so initViews runs exactly once, in the three-argument constructor.
        this(context, attrs, 0);
    }

    public CommentToolBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        // Inflates into this layout; every findViewById below depends on the ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.module_news_comment_tool_bar, this);

        setOrientation(VERTICAL);

        editText = (CommentEllipsizeHintEditText) findViewById(R.id.comment_edit_text);
        addCommentButton = (TextView) findViewById(R.id.add_comment);
        likeLayout = (LinearLayout) findViewById(R.id.like_layout);
        likeCountView = (TextView) findViewById(R.id.tv_like_num);
        likeIcon = (LikeImageView) findViewById(R.id.iv_like);

        // Send stays disabled until afterTextChanged sees non-blank text.
        addCommentButton.setEnabled(false);

        // 限制输入
        MaxLengthInputFilter maxLengthInputFilter = new MaxLengthInputFilter(maxLength, context);
        // setFilters replaces any filters set from XML, so this filter alone limits the length.
        editText.setFilters(new MaxLengthInputFilter[] {maxLengthInputFilter});

        editText.addTextChangedListener(this);

        editText.setOnTouchListener(touchListener);

        addCommentButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("onFocusChange", "hasFocus:" + hasFocus);
                if (listener != null) {
                    listener.onInputFocusChange(CommentToolBar.this, hasFocus);
                }
                // Losing focus with an empty field restores the default hint and drops the reply
                // target; with text present, the draft and the target are kept.
                if (!hasFocus && TextUtils.isEmpty(editText.getText())) {
                    reset();
                    replyBean = null;
                }
            }
        });

        // These hold colour resource ids, resolved at each update so the current night-mode flag
        // is applied.
        sendEnabledTextColor = R.color.module_news_toolbar_send_btn_enable_text_color;
        sendTextColor = R.color.module_news_toolbar_send_btn_text_color;
        nightInputTextColor = R.color.browser_comment_tool_bar_input_view_text_color_night;
        nightEnabledTextColor = R.color.white;

        // The colour must be set after the ids above, otherwise it would be resolved from zero.
        updateSendButtonColor();

        addCommentHint = getResources().getString(R.string.module_news_comment_tool_bar_add_comment);
    }

    private static class MaxLengthInputFilter implements InputFilter {
        private final int maxLength;

        private Context context;

        public MaxLengthInputFilter(int maxLength, Context context) {
            this.maxLength = maxLength;
            this.context = context;
        }

        public int getMaxLength() {
            return maxLength;
        }

        /**
         * max is the room left after the selected range of dest is replaced. For example, with 100
         * allowed, 98 present and nothing selected, pasting "abcde" keeps "ab". A full field shows
         * the toast and rejects the input; null accepts the source unchanged. A cut that would
         * split a surrogate pair drops the high half, and an empty result rejects the input.
         * Lengths count UTF-16 chars, and the toast appears only when no room is left, not when
         * input is shortened.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int max = maxLength - (dest.length() - (dend - dstart));
            if (max <= 0) {
                String tips = String.format(
                        context.getResources().getString(R.string.module_news_comment_max_input_confirm_text), maxLength
                );
                Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();

                return "";
            }

            int keep = max;
            if (keep >= end - start) {
                return null; // 允许继续输入
            }

            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // The button depends on the trimmed length, so spaces alone do not enable it; the listener
        // still receives the untrimmed text.
        updateSendButton(content.trim().length());
        if (listener != null) {
            listener.onInputTextChanged(content);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addCommentButton) {
            if (listener != null) {
                // Sends the trimmed text together with the current reply target.
                listener.onSend(this, editText.getText().toString().trim(), replyBean);
            }
        } else if (view == likeLayout) {
            if (listener != null) {
                listener.onLikeClick();
            }
        }
    }

    /**
     * clearText fires afterTextChanged, which disables send; setEditHint then clears again, nulls
     * replyBean and posts the new hint.
     */
    public void reset() {
        replyBean = null;
        clearText();
        setEditHint(addCommentHint);
    }

    /**
     * 获取输入焦点并弹出键盘
     */
    public boolean requestInputFocus() {
        // Returns true whenever the field exists, whether or not the keyboard actually appears;
        // exceptions from showSoftInput are swallowed.
        boolean requested = false;
        if (editText != null) {
            final boolean hasFocus = editText.hasFocus();
            if (!hasFocus) {
                editText.requestFocus();
            }

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            try {
                imm.showSoftInput(editText, 0);
            } catch (Exception error) {
            }

            requested = true;
        }
        return requested;
    }

    public boolean clearEditFocus() {
        // Returns true only when the field had focus and it was cleared and the keyboard hidden.
        boolean cleared = false;
        if (editText != null && editText.hasFocus()) {
            editText.clearFocus();

            //隐藏键盘
            hideKeyboard(editText);

            cleared = true;

        }
        return cleared;
    }

    public boolean isEditFocused() {
        return editText != null && editText.isFocused();
    }

    public void clearText() {
        editText.setText("");
    }

    public void setCommentToolBarListener(CommentToolBarListener listener) {
        this.listener = listener;
    }

    /**
     * Setting a hint also wipes the text and the reply target, so when replying, setCommentBean
     * must come after setEditHint.
     */
    public void setEditHint(String hint) {
        clearText();
        replyBean = null;
        editText.setEllipsizeHint(hint);
    }

    public CharSequence getEditHint() {
        return editText.getHint();
    }


    public void setCommentBean(NewsCommentBean item) {
        // The target survives until reset, setEditHint, or focus loss with an empty field.
        replyBean = item;
    }

    public String getTextContent() {
        return editText != null && editText.getText() != null ? editText.getText().toString() : "";
    }

    public void setTextContent(String content) {
        if (editText != null) {
            editText.setText(content);
        }
    }

    public void setLikeVisible(boolean visible) {
        likeLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 隐藏键盘
     *
     * @param view 用于获取窗口令牌的View
     */
    private void hideKeyboard(View view) {

        if (view == null) {
            return;
        }
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void updateSendButton(int length) {
        if (length > 0) {
            addCommentButton.setEnabled(true);
        } else {
            addCommentButton.setEnabled(false);
        }

        updateSendButtonColor();
    }

    private void updateSendButtonColor() {
        boolean enable = addCommentButton.isEnabled();

        // By day an enabled button uses sendTextColor and a disabled one sendEnabledTextColor; at
        // night enabled is white and disabled uses the night input colour.
        int color = enable ? sendTextColor : sendEnabledTextColor;

        int textColor = DayNightManager.getInstance().isNightMode() ? enable ? nightEnabledTextColor : nightInputTextColor : color;
        addCommentButton.setTextColor(getResources().getColor( textColor));
    }

    public CommentEllipsizeHintEditText getEditText() {
        return editText;
    }

    /**
     * 设置点赞状态
     */
    public void setLike(long likeCount, boolean isLike, boolean animator) {
        likeCountView.setText(CountFormatter.formatCount(likeCount));
        likeCountView.setVisibility(likeCount > 0 ? VISIBLE : INVISIBLE);
        int textColor = isLike ? R.color.module_news_circle_text_color_90 : R.color.module_news_circle_text_color_40;
        int textColorRes = DayNightManager.getInstance().isNightMode() ? isLike ? R.color.white : R.color.module_news_circle_text_color_60_night : textColor;

        likeCountView.setTextColor(getResources().getColor( textColorRes));

        if (animator) {
            likeIcon.setLikeAnimator(isLike);
        } else {
            likeIcon.setLikeWithoutAnimator(isLike);
        }
    }


    /**
     * Callbacks from the bar; every call is skipped while no listener is set.
     */
    public interface CommentToolBarListener {
        void onInputTextChanged(String content);

        void onSend(CommentToolBar toolBar, String comment, NewsCommentBean replyBean);

        void onLikeClick();

        void onInputTouch(View v,
                MotionEvent event);

        void onInputFocusChange(View v,
                boolean hasFocus);
    }

    /**
     * Logged in, the field handles touches normally. Otherwise every event is consumed so the
     * field does not take them, and a tap within touch slop is reported as onInputFocusChange(true).
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Position of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v,
                MotionEvent event) {
            if (listener != null) {
                // Events that ClickUtil judges invalid within 500 ms are not forwarded to
                // onInputTouch.
                if (!ClickUtil.isInvalidClick(v,
                        500L)) {
                    listener.onInputTouch(v,
                            event);
                }
            }

            boolean passEvent = true;
            if (AccountManager.getInstance().isLogin()) {
                // When signed in, returning false lets the EditText handle the touch normally:
                // focus, caret and keyboard.
                return false;
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float upX = event.getX();
                    float upY = event.getY();

                    // A tap is an up event within touch slop of the down point on both axes; with
                    // a slop of 8, a 3-pixel move still counts and a 10-pixel move does not.
                    if (Math.abs(upX - downX) < ViewConfiguration.getTouchSlop() //
                            && Math.abs(upY - downY) < ViewConfiguration.getTouchSlop()) {

                        if (listener != null) {
                            listener.onInputFocusChange(CommentToolBar.this,
                                    true);
                        }
                    }
                }
            }

            // passEvent is never changed, so when signed out every event is consumed.
            return passEvent;
        }
    };
}
