/*
 * Lays out a list of views in a grid of fixed width, shaped by how many views there are. One view
 * gets a full-width cell, two sit side by side, and three become a large cell beside a stacked
 * pair. Four form a single row, and five or more form two rows, the first holding four. addItem
 * and clearItems change the list and then call relayout, which rebuilds every child from scratch.
 * init fixes the sizes first: the width is the screen width minus 24dp, and the cell height comes
 * from that width.
 */
package com.baidu.bainuo.daren;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.common.util.DpUtils;

import java.util.ArrayList;

public class DarenImageLayout extends LinearLayout{

    /**
     * Views in insertion order; this is the only source relayout builds from.
     */
    private ArrayList items=new ArrayList();
    private int spacing;
    /**
     * Height of a full cell: half of itemWidth minus one spacing.
     */
    private int cellHeight;
    private Context context;
    private int itemWidth;

    public DarenImageLayout(Context context) {
        super(context);
        init(context);
    }
    
    public DarenImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context){
        this.context=context;
        spacing= DpUtils.fromDPToPix(context,4);
        // Requires the context to be an Activity, or the cast throws. Example on a 1080px-wide
        // screen at density 3: spacing is 12, itemWidth is 1080-72=1008, and cellHeight is
        // (1008-12)/2=498.
        itemWidth=((Activity)context).getResources().getDisplayMetrics().widthPixels-DpUtils.fromDPToPix(context,12*2);
        cellHeight=(itemWidth-spacing)/2;
    }
    
    public final void addItem(View v){
        items.add(v);
        relayout();
    }
    
    public final void clearItems(){
        items.clear();
        relayout();
    }
    
    public final void relayout(){
        int count=items.size();
        // Each view is first detached from whatever parent holds it, including the inner group
        // layouts of an earlier pass, which removeAllViews here does not reach. addView throws if
        // the view still has a parent.
        for (int i=0; i<items.size(); i++) {
            View v=(View)items.get(i);
            if (v.getParent() != null){
                ((ViewGroup)(v.getParent())).removeView(v);        
            }
        }
        removeAllViews();
        // Reset every time, because the five-or-more branch switches this layout to vertical.
        setOrientation(HORIZONTAL);
        if (count == 0) {
            setVisibility(GONE);
            return;
        } else if (count == 1) {
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(itemWidth,cellHeight);
            addView((View)items.get(0),p);
        } else if (count==2) {
            for (int i=0; i<2; i++) {
                View v=(View)items.get(i);
                // Each cell is narrowed by one spacing and given one spacing of margin. With
                // itemWidth 1008 and spacing 12, each cell is 492 wide plus a 12 margin, and the
                // two together fill 1008.
                LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(itemWidth/2-spacing,cellHeight);
                if (i==0){
                    p.rightMargin=spacing;
                } else {
                    p.leftMargin=spacing;
                }
                addView(v,p);
            }
        } else if (count==3) {
            // Big cell: 756-12=744 plus a 12 right margin. Right column: 252 wide. Each cell in
            // the column is 240 wide plus a 12 left margin, and 249-12=237 tall plus a 12 margin.
            // The two cells stack to exactly 498, which is cellHeight.
            LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(itemWidth*3/4-spacing,cellHeight);
            p.rightMargin = spacing;
            View v=(View)items.get(0);
            addView(v,p);
            LinearLayout group=new LinearLayout(context);
            p=new LinearLayout.LayoutParams(itemWidth/4,cellHeight);
            group.setOrientation(VERTICAL);
            addView(group,p);
            for (int i=1; i<3; i++) {
                v=(View)items.get(i);
                p=new LinearLayout.LayoutParams(itemWidth/4-spacing,cellHeight/2-spacing);
                p.leftMargin=spacing;
                if (i==1) {
                    p.bottomMargin=spacing;
                } else {
                    p.topMargin=spacing;
                }
                group.addView(v,p);
                
            }
        } else {
            if (count==4){
                for (int i=0; i<4; i++) {
                    View v=(View)items.get(i);
                    // Six spacings of margin in all (1+2+2+1). Example: (1008-72)/4=234, and
                    // 4*234+72=1008. The row is only half a cell tall.
                    LinearLayout.LayoutParams p=new LinearLayout.LayoutParams((itemWidth-spacing*6)/4,cellHeight/2);
                    switch (i) {
                        case 0:
                            p.rightMargin = spacing;
                            break;
                        case 1:
                            p.leftMargin = spacing;
                            p.rightMargin = spacing;
                            break;
                        case 2:
                            p.leftMargin = spacing;
                            p.rightMargin = spacing;
                            break;
                        case 3:
                            p.leftMargin = spacing;
                            break;
                    }
                    addView(v,p);
                }
            } else {
                // Two horizontal rows, each cellHeight/2 tall. Cells in the first row take their
                // spacing as a bottom margin, and cells in the second row take it as a top margin.
                // The first loop reads exactly four items, which count>=5 guarantees; the second
                // row takes every remaining item.
                setOrientation(VERTICAL);
                LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(itemWidth,cellHeight/2);
                LinearLayout.LayoutParams p2;
                LinearLayout group=new LinearLayout(context);
                group.setOrientation(HORIZONTAL);
                addView(group,p);
                for (int i=0; i<4; i++) {
                    View v=(View)items.get(i);
                    p2=new LinearLayout.LayoutParams((itemWidth-spacing*6)/4,cellHeight/2-spacing);
                    p2.bottomMargin=spacing;
                    switch (i) {
                        case 0:
                            p2.rightMargin = spacing;
                            break;
                        case 1:
                            p2.leftMargin = spacing;
                            p2.rightMargin = spacing;
                            break;
                        case 2:
                            p2.leftMargin = spacing;
                            p2.rightMargin = spacing;
                            break;
                        case 3:
                            p2.leftMargin = spacing;
                            break;
                    } 
                    group.addView(v,p2);
                }
                group=new LinearLayout(context);
                p=new LinearLayout.LayoutParams(itemWidth,cellHeight/2);
                group.setOrientation(HORIZONTAL);
                addView(group,p);
                for (int i=4; i<items.size(); i++) {
                    View v=(View)items.get(i);
                    p2=new LinearLayout.LayoutParams((itemWidth-spacing*6)/4,cellHeight/2-spacing);
                    p2.topMargin=spacing;
                    switch (i-4) {
                        case 0:
                            p2.rightMargin = spacing;
                            break;
                        case 1:
                            p2.leftMargin = spacing;
                            p2.rightMargin = spacing;
                            break;
                        case 2:
                            p2.leftMargin = spacing;
                            p2.rightMargin = spacing;
                            break;
                        case 3:
                            p2.leftMargin = spacing;
                            break;
                    } 
                    group.addView(v,p2);
                }
                
            }
        }
        // Any non-empty list shows the layout again after the count==0 branch has hidden it.
        setVisibility(VISIBLE);
        return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
