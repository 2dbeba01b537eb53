/*
 * Builds a paged emoji picker. Entries from SmileyParser are cut into EmojiPage groups, and each
 * group becomes a seven-column GridView with its own EmojiGridAdapter and an
 * EmojiItemClickListener pointing back at this panel. At most the first five grids go into a
 * ViewPager tied to an IconPageIndicator. Every constructor runs init, so the panel is complete
 * once it is created. Taps reach the two listener fields, which the setters fill and the click
 * listener reads on each tap.
 */
package com.baidu.rigel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.baidu.rigel.bridgeclient.R;
import com.baidu.rigel.util.SmileyEntry;
import com.baidu.rigel.util.SmileyParser;
import com.baidu.rigel.widget.pageindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class EmojiPanel extends FrameLayout {

    private ViewPager pager;

    public EmojiPanel(Context context) {
        super(context);
        init(context);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

	private List groupEmojis() {
		List ret = new ArrayList();
		final List emojis = SmileyParser.getInstance().getEntries();

		EmojiPage page = new EmojiPage();
		for (int i = 0; i < emojis.size(); i++) {
			SmileyEntry entry = ((SmileyEntry) emojis.get(i));
			// A page is filled until isFull reports true, and the entry that finds it full starts
			// the next page. No entry is skipped, and every page added inside the loop is full.
			if (!page.isFull()) {
				page.addItem(entry);
			} else {
				ret.add(page);
				page = new EmojiPage();
				page.addItem(entry);
			}
		}
		// Adds the trailing partial page. With no entries at all, the first page stays empty and
		// an empty list is returned.
		if (page.getCount() > 0 && !ret.contains(page)) {
			ret.add(page);
		}

		return ret;
	}

    private List createPageViews(Context context) {
        List emojiPages = groupEmojis();
        List ret = new ArrayList();
        for (Object eo : emojiPages) {
           EmojiPage emojiPage = (EmojiPage) eo;
            List items = emojiPage.getItems();
            
            GridView view = (GridView) View.inflate(context,
                                       R.layout.chat_view_emoji_grid, null);
            view.setNumColumns(7);
            EmojiGridAdapter gridAdapter = new EmojiGridAdapter(context, items);
            view.setAdapter(gridAdapter);
            view.setOnItemClickListener(new EmojiItemClickListener(this));
            ret.add(view);
        }
        return ret;
    }

	public void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View emojiPanel = inflater.inflate(R.layout.chat_view_emoji_panel, this);
        pager = (ViewPager) emojiPanel.findViewById(R.id.pager);
        List pageViews = createPageViews(context);
        // Pages past the fifth are dropped: with 7 pages, only 5 are shown.
        List limitedPageViews = pageViews.subList(0, Math.min(pageViews.size(), 5));
        pager.setAdapter(new EmojiPagerAdapter(limitedPageViews));
        IconPageIndicator indicator = (IconPageIndicator) findViewById(R.id.emoji_tab);
        indicator.setViewPager(pager);
    }

    
    OnDeleteEmojiListener deleteEmojiListener;

    public void setOnClickDeleteEmojiListener(
            OnDeleteEmojiListener listener) {
        this.deleteEmojiListener = listener;
    }

	OnEmojiSelectedListener emojiSelectedListener;

	public void setOnEmojiSelectedListener(
			OnEmojiSelectedListener listener) {
		this.emojiSelectedListener = listener;
	}
    
}
