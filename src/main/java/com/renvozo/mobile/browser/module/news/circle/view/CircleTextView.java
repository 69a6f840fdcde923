/*
 * Renders HTML comment text in a day/night-aware text view and makes its links open inside the
 * app. bindHtmlText toggles a given view's visibility, puts a link icon before every anchor,
 * parses the markup, and sets the result. It then rebuilds the spans on a plain copy: each URLSpan
 * becomes a LinkClickableSpan and each ImageSpan becomes a vertically centered image span. The
 * first bind installs a shared SpanClickMovementMethod, and from then on onTouchEvent returns its
 * pressed-span answer instead of the default result.
 */
package com.renvozo.mobile.browser.module.news.circle.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.mobile.browser.module.news.R;
import com.renvozo.mobile.browser.module.news.circle.CircleNavigator;
import com.renvozo.mobile.browser.module.news.circle.SpanClickMovementMethod;
import com.renvozo.mobile.browser.module.news.util.HtmlTextUtils;
import com.renvozo.mobile.browser.module.widget.daynight.DayNightManager;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightTextView;

import org.xml.sax.XMLReader;

public class CircleTextView extends DayNightTextView {


    /**
     * Stays null until the first bindHtmlText call; while null, onTouchEvent returns whatever the
     * TextView itself decided.
     */
    private SpanClickMovementMethod movementMethod;

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context,
            @Nullable AttributeSet attrs) {
        super(context,
                attrs);
    }

    public CircleTextView(Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context,
                attrs,
                defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(
            MotionEvent event) {
        // super runs first so the TextView can hand the event to its movement method before
        // hasPressedSpan is read; when that returns false the touch is reported as unhandled, so
        // it can reach parent views.
        boolean handledType = super.onTouchEvent(event);
        // 存在 movementMethod 时，由其判断是否按下了可点击的 span
        if (movementMethod != null) {
            return movementMethod.hasPressedSpan();
        } else {
            return handledType;
        }
    }


    /**
     * The view passed in, not necessarily this one, is what gets hidden when there is nothing to
     * show; empty or null text hides it before any parsing happens.
     */
    public void bindHtmlText(View view,
            String text,
            boolean removeLinks) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            //文本是否去除链接文字
            String changeText = removeLinks ? HtmlTextUtils.removeLinks(text) : text;

            // Trimming can leave nothing, for example text that was only whitespace or only a
            // removed link, so visibility is checked a second time.
            changeText = HtmlTextUtils.trimWhitespace(changeText);
            if (TextUtils.isEmpty(changeText)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                // Every "<a href=" gains an img tag before it, with the drawable's resource id as
                // its src, plus a space. Raw newlines become <br/> because HTML parsing would
                // otherwise fold them into spaces.
                changeText = changeText.replace("<a href=",
                        "<img src='" + R.drawable.ic_information_link + "'>" + " " + "<a href=").replace("\n",
                        "<br/>");
                // The flagged overload exists only from API 24, so older devices use the
                // two-argument form; both pass the same image getter and tag handler.
                Spanned spannedText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(changeText,
                        Html.FROM_HTML_MODE_LEGACY,
                        new DrawableImageGetter(),
                        new NoOpTagHandler())
                        : Html.fromHtml(changeText,
                                new DrawableImageGetter(),
                                new NoOpTagHandler());
                // Created once and reused across binds, so repeated calls do not stack new
                // movement methods.
                if (movementMethod == null) {
                    movementMethod = new SpanClickMovementMethod();
                    setMovementMethod(movementMethod);
                }


                super.setText(spannedText);
                // The text is read back after setText, because with a movement method set the
                // stored text is expected to be a Spannable; the rebuild below runs only if it is.
                CharSequence currentText = getText();
                if (currentText instanceof Spannable) {
                    // The builder copies the characters with their spans; clearSpans then drops
                    // all of them, so bold and other HTML styling is lost and only the rebuilt
                    // link and image spans remain.
                    SpannableStringBuilder style = new SpannableStringBuilder(currentText);

                    //获取textView显示文本总长度
                    int length = currentText.length();

                    //获取textView显示文本的Spannable
                    Spannable textViewSpannable = (Spannable) currentText;

                    //获取textViewSpannable 一共存在几个URLSpan
                    URLSpan[] urlSpans = textViewSpannable.getSpans(0,
                            length,
                            URLSpan.class);

                    //将style中复制来的span全部清除
                    style.clearSpans();

                    //循环所有URLSpan,将URLSpan信息重新设置到style里面
                    for (URLSpan span : urlSpans) {
                        // Each link keeps its exact character range but is replaced by a span
                        // whose click goes through CircleNavigator instead of URLSpan's default
                        // handling.
                        LinkClickableSpan clickableSpan = new LinkClickableSpan(
                                span.getURL());
                        style.setSpan(clickableSpan,
                                textViewSpannable.getSpanStart(span),
                                textViewSpannable.getSpanEnd(span),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    ImageSpan[] imageSpans = textViewSpannable.getSpans(0,
                            length,
                            ImageSpan.class);
                    for (ImageSpan span : imageSpans) {
                        // The same drawable, already sized by DrawableImageGetter, is reused; only
                        // the vertical placement changes.
                        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(span.getDrawable());
                        style.setSpan(centeredImageSpan,
                                textViewSpannable.getSpanStart(span),
                                textViewSpannable.getSpanEnd(span),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    setText(style);
                }
            }
        }

    }


    /**
     * Overrides only draw, so the line space the image takes is still measured by ImageSpan. The
     * drawable's middle is placed on the middle of the text. For example, with baseline y=100,
     * ascent -30 and descent 8, the centre is (108+70)/2=89; a 40-pixel-tall drawable is then
     * shifted up by 20 to top 69.
     */
    private class CenteredImageSpan extends ImageSpan {

        CenteredImageSpan(
                Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas,
                CharSequence text,
                int start,
                int end,
                float x,
                int top,
                int y,
                int bottom,
                Paint paint) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // text font metrics
            Drawable d = getDrawable();
            int transY = y + fmPaint.descent + y + fmPaint.ascent;
            transY /= 2;
            transY -= d.getBounds().bottom / 2;
            // save/restore limits the translate to this drawable, so text drawn afterwards is not
            // shifted.
            canvas.save();
            canvas.translate(x,
                    transY);
            d.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * Ignores the source attribute and returns the link icon for every img tag, including any img
     * tags already in the text. The fixed 40x40 pixel bounds are needed because an ImageSpan draws
     * its drawable at its bounds, and a drawable without bounds draws nothing.
     */
    private class DrawableImageGetter implements Html.ImageGetter {


        @Override
        public Drawable getDrawable(
                String source) {
            Resources res = getResources();
            Drawable d = res.getDrawable(R.drawable.ic_information_link);
            d.setBounds(0,
                    0,
                    40,
                    40);
            return d;
        }
    }


    /**
     * Html.fromHtml calls this only for tags it does not recognize; doing nothing drops such tags
     * but keeps the text inside them.
     */
    private class NoOpTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening,
                String tag,
                Editable output,
                XMLReader xmlReader) {

        }
    }


    /**
     * Stores the raw href taken from the parsed URLSpan.
     */
    private class LinkClickableSpan extends ClickableSpan {

        private String url;

        LinkClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The colour is chosen at each draw from the current night-mode flag, so the next
            // redraw after a mode switch picks it up; the underline is turned off on top of
            // ClickableSpan's default style.
            ds.setColor(getResources().getColor(
                    DayNightManager.getInstance().isNightMode() ?
                            R.color.module_news_link_text_color_night :
                            R.color.module_news_link_text_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Opens the stored URL through the in-app navigator, passing an empty string as the
            // last argument.
            CircleNavigator.openInfoWeb(getContext(),
                    url,
                    "");
        }
    }


}
