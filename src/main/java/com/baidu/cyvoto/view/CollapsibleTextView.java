/*
 * Shows text cut to a set number of lines with a tappable expand tail, and once expanded the full
 * text with an optional collapse tail. setText records the caller's text as fullText. onDraw runs
 * applyFolding whenever the applied flag is clear. applyFolding measures fullText with
 * StaticLayouts, builds a spannable with a ClickableSpan on the tail, and writes it back through
 * setTextInternal so fullText is not overwritten. Tapping the tail flips fold and clears applied,
 * so the next draw rebuilds the text; onMeasure trims the height to foldLine lines while
 * collapsed.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alvatix.R;

public class CollapsibleTextView extends TextView {
    private String foldText;
    private String unFoldText;
    private int foldLine;
    private int tailColor;
    private boolean canFoldAgain = false;
    /**
     * False means collapsed (truncated text ending in the unFoldText tail) and true means
     * expanded; toggled by toggleSpan and setFold.
     */
    private boolean fold = false;
    /**
     * Cleared whenever the text or a folding setting changes and set after each draw, so
     * applyFolding runs once per change rather than on every frame.
     */
    private boolean applied = false;
    private int unFoldImageRes;
    private int foldImageRes;
    /**
     * Set just before this view writes its own folded spannable, so setText keeps fullText as the
     * caller's text; cleared again at the end of onDraw.
     */
    private boolean settingInternalText = false;
    private String fullText;
    /**
     * Copies of the TextView line spacing, kept so the StaticLayouts built here wrap and size
     * lines the same way the view itself does.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private int reservedA = 0;
    private int reservedB = 0;
    private int reservedC = 0;

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position 0 to 6, so their order must match the declaration order
        // in the CollapsibleTextView styleable.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView);
        foldText = arr.getString(0);
        if (foldText == null) {
            foldText = "[收起]";
        }
        unFoldText = arr.getString(1);
        if (unFoldText == null) {
            unFoldText = "[查看全部]";
        }
        foldLine = arr.getInt(2, 2);
        if (foldLine < 1) {
            System.out.println("foldLine must not less than 1");
        }
        tailColor = arr.getColor(3, Color.GRAY);
        canFoldAgain = arr.getBoolean(4, true);
        // -1 is the no-image marker tested in buildFoldSpan and buildTruncatedSpan.
        unFoldImageRes = arr.getResourceId(5,-1);
        foldImageRes = arr.getResourceId(6,-1);
        arr.recycle();
    }

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Outside setTextInternal, or while nothing is stored yet, the incoming text becomes the
        // new fullText and folding is redone; internal writes of the folded spannable leave
        // fullText untouched.
        if(TextUtils.isEmpty(fullText) || !settingInternalText){
            applied = false;
            fullText = String.valueOf(text);
        }
        super.setText(text, type);
    }



    @Override
    public void setLineSpacing(float add, float mult) {
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While collapsed, a layout with more lines than foldLine is cut back to the height of its
        // first foldLine lines. For example, foldLine 2 with a 5-line layout re-lays the text up
        // to the end of line index 1 and uses that height plus top and bottom padding.
        if(!fold){
            Layout layout = getLayout();
            int available = getFoldLine();
            if(available < layout.getLineCount()){
                int index = available -1;
                int end = layout.getLineEnd(index);
                if(end > 0){
                    String visibleFullText = getText().subSequence(0,end).toString();
                    Layout lay = new StaticLayout(visibleFullText, getPaint(), layout.getWidth(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
                    this.setMeasuredDimension(getMeasuredWidth(), lay.getHeight() + getPaddingTop() + getPaddingBottom());
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!applied) {
            applyFolding();
        }
        super.onDraw(canvas);
        // applyFolding may call setText, which clears applied; setting the flag only after
        // super.onDraw stops that from forcing another rebuild on the next frame.
        applied = true;
        settingInternalText = false;
    }

    public String getFoldText() {
        return foldText;
    }

    public void setFoldText(String foldText) {
        this.foldText = foldText;
        applied = false;
        invalidate();
    }

    public String getUnFoldText() {
        return unFoldText;
    }

    public void setUnFoldText(String unFoldText) {
        this.unFoldText = unFoldText;
        applied = false;
        invalidate();
    }

    public int getFoldLine() {
        return foldLine;
    }

    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        applied = false;
        invalidate();
    }

    public int getTailColor() {
        return tailColor;
    }

    /**
     * The colour is read by toggleSpan.updateDrawState while drawing, so a redraw is enough and no
     * rebuild is needed.
     */
    public void setTailColor(int tailColor) {
        this.tailColor = tailColor;
        invalidate();
    }

    public boolean isCanFoldAgain() {
        return canFoldAgain;
    }

    public String getFullText() {
        return fullText;
    }

    public void setCanFoldAgain(boolean canFoldAgain) {
        this.canFoldAgain = canFoldAgain;
        invalidate();
    }

    private Layout createLayout(String string) {
        // Wraps to the view's current width minus horizontal padding, so results depend on the
        // view already having been laid out.
        return new StaticLayout(string, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
    }

    private void applyFolding() {
        String fullText = this.fullText;
        Layout layout = createLayout(fullText);
        // Text that already fits in foldLine lines is shown plainly, with no tail in either state.
        if (layout.getLineCount() <= getFoldLine()) {
            setText(fullText);
        } else {
            SpannableString spannable = new SpannableString(fullText);
            // Expanded: the full text plus the collapse tail when canFoldAgain is set, otherwise
            // the full text with no tail.
            if (fold) {
                if (canFoldAgain) {
                    spannable = buildFoldSpan(fullText);
                }
            } else {
                spannable = buildTruncatedSpan(fullText);
            }
            setTextInternal(spannable);
            // LinkMovementMethod routes taps to the ClickableSpan on the tail; without it
            // toggleSpan would never fire.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void setTextInternal(CharSequence text) {
        settingInternalText = true;
        setText(text);
    }

    private SpannableString buildFoldSpan(String textContent) {
        SpannableString spannable;
        // Example: "abc" with a 4-character foldText gives "abc" + tail + " ", with the click and
        // 0.9 size spans on 3..7 and the optional image on the trailing space at 7..8.
        String oringinText = textContent + foldText;
        int start = oringinText.length() - foldText.length();
        int end = oringinText.length();
        spannable = new SpannableString(oringinText + " ");
        spannable.setSpan(toggleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.9f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(foldImageRes != -1){
            spannable.setSpan(new VerticalImageSpan(getContext(),foldImageRes),spannable.length()-1,spannable.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private SpannableString buildTruncatedSpan(String textContent) {
        SpannableString spannable;
        int start;
        int end;

        System.currentTimeMillis();
        String truncatedText = truncateToFoldLine(textContent);
        // truncateToFoldLine always returns text ending in unFoldText, so the tail spans its last
        // unFoldText.length() characters.
        start = truncatedText.length() - unFoldText.length();
        end = truncatedText.length();

        spannable = new SpannableString(truncatedText + " ");
        spannable.setSpan(toggleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RelativeSizeSpan(0.9f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(unFoldImageRes!= -1){
            spannable.setSpan(new VerticalImageSpan(getContext(),unFoldImageRes),spannable.length()-1,spannable.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private String fitTextToLines(String originText) {
        // Fallback when the search finds no exact fit. If the text plus "..." and the tail
        // overflows foldLine lines, the text is cut at the end of the last allowed line, one more
        // character is dropped, and the shorter text is searched again; otherwise text plus suffix
        // is returned as is.
        String oncePass = originText + "..."+unFoldText;
        Layout layout = createLayout(oncePass);
        if (layout.getLineCount() > getFoldLine()) {
            int end = layout.getLineEnd(getFoldLine() - 1);

            // Clamp needed because the line end is measured on the text with the suffix appended
            // and can lie beyond the original text.
            if (originText.length() < end) {
                end = originText.length();
            }
            // With at most one character left, only "..." and the tail are shown.
            if (end <= 1) {
                oncePass = "..." + unFoldText;
            } else {
                oncePass = truncateToFoldLine(originText.substring(0, end - 1));
            }
        }
        return oncePass;
    }

    /**
     * Binary search over prefix lengths 0..length-1 for a prefix whose text plus "..." and
     * unFoldText exactly fills foldLine lines with no room for one more character. A result of 1
     * moves the upper bound down and -1 moves the lower bound up.
     */
    private String truncateToFoldLine(String originText) {
        int end ;
        int left = 0;
        int right = originText.length() - 1;
        int middle = (left + right) / 2;
        int result = compareFoldPosition(originText, middle);
        // Also stops when the bounds meet without a match; that case goes to fitTextToLines.
        while (result != 0 && right > left) {
            if (result > 0) {
                right = middle - 1;
            } else if (result < 0) {
                left = middle + 1;
            }
            middle = (left + right) / 2;

            result = compareFoldPosition(originText, middle);
        }

        if (result == 0) {
            end = middle;
            originText = originText.substring(0, end);
            originText = originText + "..."+unFoldText;
        } else {
            originText = fitTextToLines(originText);
        }

        return originText;
    }

    /**
     * Returns 0 when the prefix of length size plus "..." and unFoldText fills exactly foldLine
     * lines and one probe character "A" would spill onto a new line. Returns 1 when it already
     * exceeds foldLine lines, and -1 otherwise (fewer lines, or room left). Example with foldLine
     * 2: a 3-line result gives 1, so shorter prefixes are tried.
     */
    private int compareFoldPosition(String originText, int size) {
        int result;
        String tempText;
        tempText = originText.substring(0, size) + "..."+unFoldText;
        Layout layout = createLayout(tempText);
        Layout oneMoreWord = createLayout(tempText + "A");
        int lineCount = layout.getLineCount();
        int oneMoreWordLineCount = oneMoreWord.getLineCount();

        if (lineCount == getFoldLine() && oneMoreWordLineCount == getFoldLine() + 1) {
            result = 0;
        } else if (lineCount > getFoldLine()) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Shared by both tails; each tap switches between collapsed and expanded and forces a rebuild
     * on the next draw.
     */
    private ClickableSpan toggleSpan = new ClickableSpan() {
        public void onClick(View widget) {
            fold = !fold;
            applied = false;
            invalidate();
        }

        // Sets only the colour and does not call the superclass, so the tail does not get the
        // default link underline.
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(tailColor);
        }
    };


    /**
     * Sets the state directly; true shows the expanded text.
     */
    public void setFold(boolean fff){
        this.fold = fff;
        applied = false;
        invalidate();
    }

    public class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Context context, int resourceId) {
            super(context, resourceId);

        }


        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // Widen the line metrics so the image sits vertically centred on the text
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                // Example: a 40 px drawable with a 32 px font gives top 12 and bottom 28, so
                // ascent and top become -28 and descent and bottom 12. The returned width is the
                // drawable's right bound.
                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;

            }

            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {


            Drawable b = getDrawable();
            canvas.save();


            // Centre the drawable within the line
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

            // The scale is applied after the translation, so the image shrinks to 70% around the
            // top-left of the centred position while getSize still reserves the unscaled width.
            canvas.translate(x, transY);
            float sx = 0.7f;
            float sy = 0.7f;

            canvas.scale(sx, sy);
            b.draw(canvas);
            canvas.restore();


        }

    }
}
