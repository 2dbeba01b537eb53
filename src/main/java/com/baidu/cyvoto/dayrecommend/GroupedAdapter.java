/*
 * Flattens groups of child items into one flat sequence of list rows, where each group takes a
 * header row followed by its children. Subclasses supply the groups, the children and their views.
 * getCount, getItem and getView walk the groups in order and take 1 plus the child count off the
 * position until it falls inside a group. Row views carry a ViewTypeTag, so getView can drop a
 * recycled view of the wrong kind before passing it to a subclass.
 */
package com.baidu.cyvoto.dayrecommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class GroupedAdapter<K, T> extends BaseAdapter {
    public abstract K getGroup(int groupPosition);

    public abstract int getChildCount(int groupPosition);

    public abstract int getGroupCount();

    /**
     * The child index comes before the group index here.
     */
    public abstract T getChild(int childPosition, int groupPosition);

    public abstract View getGroupView(K group, int groupPosition,
                                      View convertView, ViewGroup parent);

    /**
     * getView always passes null for groupView.
     */
    public abstract View getChildView(T child, View groupView,
                                      int childPosition, int groupPosition, View convertView,
                                      ViewGroup parent);

    @Override
    public int getCount() {
        // Each group adds one header row plus its children, e.g. child counts 2 and 0 give 3 + 1 =
        // 4; no groups give 0.
        int count = 0;
        for (int i = getGroupCount() - 1; i >= 0; i--) {
            count += getChildCount(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With child counts 2 and 1, position 0 is group 0, positions 1 and 2 are its children 0
        // and 1, position 3 is group 1 and position 4 is its child 0; any position past the end
        // returns null.
        int totalCount = getGroupCount();
        for (int i = 0; i < totalCount; i++) {

            if (position == 0) {
                return getGroup(i);
            }

            position--;
            int childCount = getChildCount(i);
            if (position < childCount) {
                return getChild(position, i);
            }

            position -= childCount;
        }

        return null;
    }

    /**
     * Sums each group's rows until the position falls inside one, e.g. counts 2 and 1 with
     * position 3: 3 < 3 fails, then 3 < 5 gives group 1; any position past the end falls back to
     * group 0.
     */
    public K getGroupItem(int position) {
        int totalCount = getGroupCount();
        int count = 0;
        for (int i = 0; i < totalCount; i++) {
            count += getChildCount(i) + 1;

            if (position < count) {
                return getGroup(i);
            }
        }
        return getGroup(0);
    }

    /**
     * Matches by reference and returns the child's index within its own group, not the flat row
     * position; the break leaves only the inner loop, so a later group's match overwrites an
     * earlier one, and 0 comes back when nothing matches.
     */
    public int positionOf(T child) {
        int position = 0;
        int totalCount = getGroupCount();
        for (int i = 0; i < totalCount; i++) {
            int childCount = getChildCount(i);
            for (int j = 0; j < childCount; ++j) {
                if (getChild(j, i) == child) {
                    position = j;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = null;
        int totalCount = getGroupCount();
        for (int i = 0; i < totalCount; i++) {

            if (position == 0) {
                // A recycled view tagged as something other than a group row is dropped, so
                // getGroupView gets null; untagged views pass through, and any non-null tag must
                // be a ViewTypeTag or the cast throws.
                if (convertView != null
                        && convertView.getTag() != null
                        && ((ViewTypeTag) convertView.getTag()).getViewType() != ViewTypeTag.TYPE_GROUP) {
                    convertView = null;
                }
                ret = getGroupView(getGroup(i), i, convertView, parent);
                break;
            }

            position -= 1;
            int childCount = getChildCount(i);
            if (position < childCount) {
                // The same check for child rows, against TYPE_CHILD.
                if (convertView != null
                        && convertView.getTag() != null
                        && ((ViewTypeTag) convertView.getTag()).getViewType() != ViewTypeTag.TYPE_CHILD) {
                    convertView = null;
                }
                ret = getChildView(getChild(position, i), null, position, i,
                        convertView, parent);
                break;
            }

            position -= childCount;
        }

        // Stays null when the position is past the last row.
        return ret;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Tag contract that lets getView tell header rows from child rows when it reuses views.
     */
    public interface ViewTypeTag {
        static final int TYPE_GROUP = 1;
        static final int TYPE_CHILD = 2;

        int getViewType();
    }

    protected abstract class GroupItemViewType implements ViewTypeTag {

        @Override
        public int getViewType() {
            return TYPE_GROUP;
        }
    }

    protected abstract class ChildItemViewType implements ViewTypeTag {

        @Override
        public int getViewType() {
            return TYPE_CHILD;
        }
    }
}
