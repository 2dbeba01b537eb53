/*
 * Draws a vertical letter index in rows of equal height, maps the touch y position to a row, and
 * reports the letter under the finger to a listener. The letter array is static and shared with
 * the city loader; setLetters stages a replacement that is swapped in at the next draw.
 */
package com.baidu.cyvoto.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.cyvoto.common.util.DpUtils;

/**
 * 侧边滑动栏
 */
public class CitySlideBar extends View {

    public CitySlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize= DpUtils.fromDPToPix(context,10.0F);
    }
    /**
     * Static, so it is shared by every instance and read by CitySelectLoader.buildSections.
     */
    public static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    public static String[] pendingLetters;// 修改letters时替换
    /**
     * The staged array is static but the flag belongs to each instance, so only the view whose
     * flag is set swaps it in.
     */
    public boolean hasPendingLetters;
    private OnLetterChangeListener changeListener;
    private Paint paint = new Paint();
    private boolean touching = false;
    private int textSize;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;// 选中下标

    public CitySlideBar(Context context) {
        super(context);
        textSize=DpUtils.fromDPToPix(context,10.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The swap happens at draw time, so touches before the next redraw still map onto the old
        // letters.
        if(hasPendingLetters && pendingLetters!=null&& pendingLetters.length>0){
            letters=pendingLetters;
            hasPendingLetters=false;
        }
        int width = getWidth();
        int singleHeight = rowHeight();//调整底部和底部标志的间距

        if (touching) {// 如果触摸上了，显示背景颜色
            int color = Color.parseColor("#1E000000");
            canvas.drawColor(color);
        }

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#FF4987"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#F88701"));
                paint.setFakeBoldText(true);
            }
            // 要画的字母x/y坐标
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
            // Resetting stops the highlight colour and bold text of the selected row from carrying
            // over to the next letters.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        // A view with no height ignores the event but still consumes it.
        if (height > 0) {
            // The rows match the drawn rows, with the bottom reservation. E.g. y 270 with a row
            // height of 19 gives index 14.
            int singleHeight = rowHeight();
            int index = (int) (event.getY() / singleHeight);// 计算触摸点所在区域代表的字母下标
            int lastIndex = selectedIndex;// 上一个位置
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touching = false;
                // 触摸结束，重置下标
                selectedIndex = -1;
                if (changeListener != null) {
                    // Casting truncates toward zero, so y between minus one row and 0 still gives
                    // index 0; only a release one row or more above the bar reports "#", and one
                    // below the last row reports "Z".
                    if (index < 0)
                        changeListener.onLetterChanged(touching, "#");
                    else if (index >= 0 && index < letters.length)
                        changeListener.onLetterChanged(touching, letters[index]);
                    else if (index >= letters.length)
                        changeListener.onLetterChanged(touching, "Z");
                }

                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // selectedIndex is -1 after a release, so the first press inside the bar always
                // selects a letter and fires the listener.
                if (lastIndex != index) {// 按下时如果下标发生变化, 选中字符变化
                    if (changeListener != null && index >= 0 && index < letters.length) {
                        selectedIndex = index;
                        changeListener.onLetterChanged(touching, letters[index]);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastIndex != index) {// 移动时如果下标发生变化, 选中字符变化
                    // Moving reports any index inside the bar, as pressing does.
                    if (changeListener != null && (index >= 0 && index < letters.length)) {
                        selectedIndex = index;
                        changeListener.onLetterChanged(touching, letters[index]);
                        invalidate();
                    }
                }
                break;
            }
        }
        // Every event is consumed, so views underneath never receive these touches.
        return true;
    }

    private int rowHeight() {
        // Half the text size is held back at the bottom before dividing, using integer division;
        // for example, a height of 600 with textSize 20 and 27 letters gives (600 - 10) / 27 = 21.
        return (getHeight() - textSize / 2) / letters.length;
    }

    public void setOnTouchLetterChangeListenner(OnLetterChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * 为SlideBar设置显示的字母表
     */
    public void setLetters(String[] newLetters) {
               // A null or empty array is ignored and the current letters are kept.
               if (newLetters != null && newLetters.length > 0) {
            pendingLetters = newLetters;
            hasPendingLetters = true;
            invalidate();
        }
    }

    /**
     * 
     * 回调方法，字母改变
     */
    public interface OnLetterChangeListener {
        /**
         * touching is false only for the call made on release.
         */
        void onLetterChanged(boolean touching, String letter);
    }

}
