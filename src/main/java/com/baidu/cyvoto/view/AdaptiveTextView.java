/*
 * Draws the TextView's text itself, line by line, and stretches each line that the platform layout
 * wrapped on its own so it fills the view width. onDraw walks the lines of getLayout() and passes
 * the lines to justify to drawJustifiedLine, which spreads the spare width between characters. The
 * two fields carry the current baseline and measured width from onDraw into that helper, so the
 * helper only has meaningful values during a draw pass.
 */
package com.baidu.cyvoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动换行的行两端对齐显示的TextView
 */
public class AdaptiveTextView extends TextView {
    
    /**
     * Baseline of the line being drawn: the text size for the first line, then one line height
     * lower for each following line.
     */
    private int textY;
    private int viewWidth;
    
    public AdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    /**
     * 逐行绘制到canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 获取画笔
        TextPaint paint = getPaint();
        // super.onDraw is never called, so all visible text comes from the drawText calls below;
        // the current colour and drawable state are copied onto the paint first.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // 获取view wdith
        viewWidth = getMeasuredWidth();
        // 获取textview字符串
        String text = getText().toString();
        // 显示文字下的Y坐标
        textY = 0;
        // 第一行基线从文字大小处开始
        textY += (int) getTextSize();
        
        // 获取sdk在该textview的layout
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // 计算行间距
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The line step is the font height scaled by the layout's spacing values: ascent -38,
        // descent 10, multiplier 1.2 and add 0 give ceil(48) * 1.2 = 57.6, truncated to 57.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int lineHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
                .getSpacingAdd());
        
        String lineSstring = "";
        for (int lineNum = 0; lineNum < layout.getLineCount(); lineNum++) {
            int lineStart = layout.getLineStart(lineNum);
            int lineEnd = layout.getLineEnd(lineNum);
            // 获取该sdk行的text宽度
            float lineLength = StaticLayout.getDesiredWidth(text, lineStart,
                    lineEnd, getPaint());
            lineSstring = text.substring(lineStart, lineEnd);
            
            // Only inner lines that end without a newline are justified; a line ending in '\n'
            // closes a paragraph and, like the last line, is drawn unstretched at x = 0.
            if (lineNum < layout.getLineCount() - 1) { // 非最后一行
                if (isSoftWrapped(lineSstring)) { // sdk自动换行
                    drawJustifiedLine(canvas, lineStart, lineSstring, lineLength);
                } else { // 没有自动换行
                    canvas.drawText(lineSstring, 0, textY, paint);
                }
            } else { // 最后一行
                canvas.drawText(lineSstring, 0, textY, paint);
            }
            
            textY += lineHeight;
        }
    }
    
    /**
     * 边界处理，完全匹配且两端对齐
     * 
     * @param canvas
     * @param lineStart
     * @param line
     * @param lineLength
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line,
            float lineLength) {
        float offsetX = 0;
        // An ASCII two-space indent, and after it a pair of U+3000 full-width spaces, are drawn at
        // natural width ahead of the stretched part.
        if (startsWithIndent(lineStart, line)) { // 以2个空格开头的缩进
            canvas.drawText("  ", 0, textY, getPaint());
            offsetX += StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        // charNum is counted after the ASCII indent is cut off, and the spare width is split over
        // it: viewWidth 500, lineLength 470 and 16 remaining characters give 30 / 15 = 2 extra
        // pixels after each glyph.
        int charNum = line.length() - 1;
        int i = 0;
        if (line.length() > 2 && line.charAt(i) == '\u3000'
                && line.charAt(i + 1) == '\u3000') { // 段落开始2个全角空格
            String lineTxt = line.substring(i, i + 2).toString();
            float dwidth = StaticLayout.getDesiredWidth(lineTxt, getPaint());
            canvas.drawText(lineTxt, offsetX, textY, getPaint());
            offsetX += dwidth;
            i = 2;
        }

        // 剩余宽度平均分配到字符间隔
        float bBlankSpace = (viewWidth - lineLength) / charNum;

        for (; i < line.length(); i++) {
            char ch = line.charAt(i);
            String lineTxt = String.valueOf(ch);
            float dwidth = StaticLayout.getDesiredWidth(lineTxt, getPaint());
            canvas.drawText(lineTxt, offsetX, textY, getPaint());
            offsetX += (dwidth + bBlankSpace);
        }
    }
    
    /**
     * 缩进处理
     * 
     * @param line
     * @return 是否以2个空格开头
     */
    private boolean startsWithIndent(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' '
                && line.charAt(1) == ' ' ? true : false;
    }
    
    /**
     * sdk 通过换行符\n来判断换行
     * 
     * @param line
     * @return
     */
    private boolean isSoftWrapped(String line) {
        return line == null || line.length() == 0
                || line.charAt(line.length() - 1) == '\n' ? false : true;
    }
}
