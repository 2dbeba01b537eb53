/*
 * Draws a table of text rows straight onto the canvas, in three columns that take half, a quarter
 * and a quarter of the view width. Each TabKey in tabKeys looks up a TabCell in tabCells that
 * holds the lines for each column. Rows stack from the top, each maxLines line heights tall plus
 * vertical padding above and below, with one-pixel separators between rows and columns. Line
 * height, baseline and column widths are measured once and then cached.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class TabView extends View {

  /**
   * Has no fields and no equals or hashCode, so it works as an identity key into tabCells.
   */
  public static class TabKey {
  }

  private static class TabCell {

    public String[] column1Lines;

    public String[] column2Lines;

    public String[] column3Lines;

    /**
     * Number of lines the row is sized for; every column in the row gets maxLines times the line
     * height.
     */
    int maxLines = 1;

    float weight = -1;
  }

  private final List<TabKey> tabKeys = new ArrayList<TabKey>();

  private final List<TabKey> tabKeysCopy = new ArrayList<TabKey>();

  /**
   * -1 marks a width that has not been computed yet. A view width of 720 gives column 1 360 - 48 =
   * 312 and columns 2 and 3 180 - 48 = 132. While the width is still 0 the result is negative, so
   * it is computed again on the next call.
   */
  private int tab1ContentWidthCache = -1;
  private int tab2ContentWidthCache = -1;
  private int tab3ContentWidthCache = -1;
  private int cachedLineHeight = -1;
  private int cachedBaseLine = -1;
  private final Map<Character, Float> charWidths = new HashMap<Character, Float>();
  private final Map<TabKey, TabCell> tabCells = new HashMap<TabKey, TabCell>();

  private final Paint textPaint = new Paint();
  private final Paint mLinePaint = new Paint();


  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    int color = 0xffeeeeee;
    mLinePaint.setColor(color);
    textPaint.setTextAlign(Paint.Align.LEFT);
    textPaint.setAntiAlias(true);
    textPaint.setColor(0xff666666);
    textPaint.setTextSize(toPixels(TypedValue.COMPLEX_UNIT_DIP, 14));
  }

  public int getTab1ContentWidth() {
    if (tab1ContentWidthCache < 0) {
      tab1ContentWidthCache = getViewWidth() / 2 - getHorizentalPadding() * 2;
    }
    return tab1ContentWidthCache;
  }

  public int getTab2ContentWidth() {
    if (tab2ContentWidthCache < 0) {
      tab2ContentWidthCache = getViewWidth() / 4 - getHorizentalPadding() * 2;
    }
    return tab2ContentWidthCache;
  }

  public int getTab3ContentWidth() {
    if (tab3ContentWidthCache < 0) {
      tab3ContentWidthCache = getViewWidth() / 4 - getHorizentalPadding() * 2;
    }
    return tab3ContentWidthCache;
  }

  /**
   * Left text edge of each column, one padding inside its boundary; a width of 720 gives 24, 384
   * and 564.
   */
  private int[] getTabsContentX() {
    final int result[] = new int[3];
    result[0] = getHorizentalPadding();
    result[1] = getViewWidth() / 2 + getHorizentalPadding();
    result[2] = getViewWidth() * 3 / 4 + getHorizentalPadding();
    return result;
  }

  public int getHorizentalPadding() {
    return 24;
  }

  public int getVerticalPadding() {
    return 20;
  }

  public int getViewWidth() {
    return getWidth();
  }

  /**
   * A cached value of 0 or less is measured again; the height is descent minus ascent, rounded up,
   * plus one, with leading left out.
   */
  public int getHeightLine() {
    if (cachedLineHeight > 0) {
      return cachedLineHeight;
    } else {
      final Paint.FontMetrics fm = textPaint.getFontMetrics();
      System.out.println("top = " + fm.top);
      System.out.println("ascent = " + fm.ascent);
      System.out.println("descent = " + fm.descent);
      System.out.println("bottom = " + fm.bottom);
      System.out.println("leading = " + fm.leading);
      float textHeight = fm.descent - fm.ascent;
      System.out.println("textHeight = " + textHeight);
      return cachedLineHeight = (int) (Math.ceil(textHeight) + 1);
    }
  }

  /**
   * Distance from the top of a line to its baseline, which drawLines adds so the text sits inside
   * its line box; an ascent of -13.1 gives 14 + 1 = 15.
   */
  public int getRelativeBaseLine() {
    if (cachedBaseLine > 0) {
      return cachedBaseLine;
    } else {
      final Paint.FontMetrics fm = textPaint.getFontMetrics();
      return cachedBaseLine = (int) (Math.ceil(Math.abs(fm.ascent)) + 1);
    }
  }

  public int getContentHeight(TabCell cell) {
    return cell.maxLines * getHeightLine();
  }

  public int getLinesHeight(String[] lines) {
    if (lines == null || lines.length == 0) {
      return 0;
    }
    return lines.length * getHeightLine();
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (getWidth() <= 0 || this.tabKeys.size() <= 0) {
      return;
    }
    final int viewWidth = getWidth();
    final int viewHeight = getHeight();
    canvas.drawLine(0, 0, viewWidth, 0, mLinePaint);
    // Starts at 1 to step past the top separator; each row adds its full height, then 1 more after
    // its bottom separator.
    int currentScrollY = 1;
    final int[] tabsContentX = getTabsContentX();
    for (TabKey key : this.tabKeys) {
      final TabCell cell = tabCells.get(key);
      if (cell == null) {
        continue;
      }
      currentScrollY += getContentHeight(cell) + getVerticalPadding() * 2;
      // Text starts one padding below the row top. With a line height of 20, maxLines 2 and
      // padding 20, the first row ends at 1 + 40 + 40 = 81, its text starts at 81 - 40 - 20 = 21,
      // and the next row starts at 82.
      drawLines(cell.column1Lines, canvas, getContentHeight(cell), getLinesHeight(cell.column1Lines),
              tabsContentX[0], currentScrollY - getContentHeight(cell) - getVerticalPadding());
      drawLines(cell.column2Lines, canvas, getContentHeight(cell), getLinesHeight(cell.column2Lines),
              tabsContentX[1], currentScrollY - getContentHeight(cell) - getVerticalPadding());
      drawLines(cell.column3Lines, canvas, getContentHeight(cell), getLinesHeight(cell.column3Lines),
              tabsContentX[2], currentScrollY - getContentHeight(cell) - getVerticalPadding());
      canvas.drawLine(0, currentScrollY, viewWidth, currentScrollY, mLinePaint);
      currentScrollY = currentScrollY + 1;
    }
    // Column separators sit at one half and three quarters of the width and run the full view
    // height.
    canvas.drawLine(tabsContentX[1] - getHorizentalPadding(), 0, tabsContentX[1] - getHorizentalPadding(), viewHeight, mLinePaint);
    canvas.drawLine(tabsContentX[2] - getHorizentalPadding(), 0, tabsContentX[2] - getHorizentalPadding(), viewHeight, mLinePaint);
  }

  private void drawLines(String[] lines, Canvas canvas, float contentHeight, float linesHeight, float startX, float startY) {
    if (lines != null && lines.length > 0) {
      // center the lines vertically when they are shorter than the cell
      if (linesHeight < contentHeight) {
        // A 40-pixel cell holding one 20-pixel line moves its text down by 10.
        startY += (contentHeight - linesHeight) / 2;
      }
      for (String line : lines) {
        canvas.drawText(line, startX, startY + getRelativeBaseLine(), textPaint);
        startY += getHeightLine();
      }
    }
  }

  /**
   * Converts a size in the given unit to pixels, using the context's display metrics or the system
   * resources when there is no context.
   */
  public float toPixels(int unit, float size) {
    Context c = getContext();
    Resources r;

    if (c == null)
      r = Resources.getSystem();
    else
      r = c.getResources();

    return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
  }
}
