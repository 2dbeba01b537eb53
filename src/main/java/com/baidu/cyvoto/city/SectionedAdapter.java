package com.baidu.cyvoto.city;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分段式适配器
 */
public abstract class SectionedAdapter extends BaseAdapter {

    /**
     * Default view types. With the defaults, items use type 0 and headers type 1, out of 2 types.
     */
    private static int sectionViewType = 0;

    private static int itemViewType = 0;

    /**
     * Lookups cached per position and section. They stay valid only until one of the notify
     * methods clears them.
     */
    private SparseArray<Integer> positionToSection = new SparseArray<>();
    private SparseArray<Integer> positionToItemIndex = new SparseArray<>();
    private SparseArray<Integer> sectionItemCounts = new SparseArray<>();

    /**
     * The total number of items in this adapter.
     */
    private int mCount = -1;

    private int sectionCount = -1;

    @Override
    public void notifyDataSetChanged() {
        // Caches are reset before super notifies, so views that query again see the new data.
        // Callers that change the data must call one of these, or stale counts are returned.
        positionToSection.clear();
        positionToItemIndex.clear();
        sectionItemCounts.clear();
        mCount = -1;
        sectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        positionToSection.clear();
        positionToItemIndex.clear();
        sectionItemCounts.clear();
        mCount = -1;
        sectionCount = -1;
        super.notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        int count;
        // -1 means the count has not been computed since the last data change.
        if (mCount >= 0) {
            count = mCount;
        } else {
            count = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                int sectionItems = getCachedSectionItemCount(i);
                // +1 for the section's header row.
                count += sectionItems + 1;
            }

            mCount = count;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);

        int itemIndex = getPositionInSection(position);

        return getItemObject(section, itemIndex);
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int itemIndex = getPositionInSection(position);
        return getItemIdForItem(section, itemIndex);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return isSectionHeader(position) ? getSectionView(getSectionForPosition(position), convertView, parent)
                : getItemView(getSectionForPosition(position), getPositionInSection(position), convertView,
                        parent);
    }

    @Override
    public final int getItemViewType(int position) {
        // Header types are offset by getItemViewTypeCount(). Every returned type must stay below
        // getViewTypeCount().
        return isSectionHeader(position) ? getItemViewTypeCount() + getSectionViewType(getSectionForPosition(position)) : getItemType(getSectionForPosition(position),
                getPositionInSection(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getItemViewTypeCount();
    }

    /**
     * Returns the section index for a given position in the list.
     * 
     * @param position the position in the list.
     * @return the section index.
     */
    public final int getSectionForPosition(int position) {

        Integer section = positionToSection.get(position);
        if (section == null) {

            int offset = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                int sectionItems = getCachedSectionItemCount(i);
                int previousOffset = offset;
                offset += sectionItems + 1;
                if (position >= previousOffset && position < offset) {
                    // cache the section so that we don't have to
                    // do this again for the same position
                    positionToSection.put(position, i);
                    return i;
                }
            }
            // A position past the end maps to section 0 and is not cached.
            return 0;
        } else {
            return section;
        }
    }

    /**
     * Returns the index of the item inside the section for a given position.
     * 
     * @param position the position in the list
     * @return the index of the item in the section for the given position.
     */
    public int getPositionInSection(int position) {
        Integer index = positionToItemIndex.get(position);
        if (index == null) {

            int offset = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                int sectionItems = getCachedSectionItemCount(i);
                int previousOffset = offset;
                offset += sectionItems + 1;
                if (position >= previousOffset && position < offset) {
                    // cache the index so that we don't have to
                    // do this again for the same position
                    index = position - previousOffset - 1;
                    positionToItemIndex.put(position, index);
                    return index;
                }
            }
            // A position past the end gives 0 and is not cached.
            return 0;
        } else {
            return index;
        }
    }

    /**
     * Checks if the item at a position slot is a section header.
     * 
     * @param position position in the adapter
     * @return true if a section header is found for a position, false otherwise
     */
    public final boolean isSectionHeader(int position) {
        // Not cached; walks the sections on every call.
        int offset = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == offset) {
                return true;
            } else if (position < offset) {
                return false;
            }

            int sectionItems = getCachedSectionItemCount(i);

            offset += sectionItems + 1;
        }

        return false;
    }

    /**
     * position is the index within the section, not the list position.
     */
    public final boolean isLastInSection(int section, int position) {
        return (position + 1 == getSectionItemCount(section));
    }

    /**
     * Returns number of sections in the data set.
     * 
     * @return the section count.
     */
    public abstract int computeSectionCount();

    /**
     * Returns an object for an item in the given section.
     * 
     * @param section the section index.
     * @param position the position of the item in the section.
     * @return the object.
     */
    public abstract Object getItemObject(int section, int position);

    /**
     * Returns the id for an item in the given section.
     * 
     * @param section the section index.
     * @param position the position of the item in the section.
     * @return the id of the item.
     */
    public abstract long getItemIdForItem(int section, int position);

    /**
     * Get the number of items in a given section.
     * 
     * @param section the section number.
     * @return number of items in the section.
     */
    public abstract int getSectionItemCount(int section);

    /**
     * Get a view for an item in the given section.
     * 
     * @param section the section number.
     * @param position the position of the item in the section.
     * @param convertView the views to reuse.
     * @param parent the parent view group.
     * @return the view.
     */
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    /**
     * Get the header view for a section.
     * 
     * @param section section index
     * @param convertView a section header view to reuse.
     * @param parent the parent view group.
     * @return the view.
     */
    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    /**
     * Get the itemViewType for a specific item. Keep values from 0 to
     * {@link #getItemViewTypeCount()} - 1.
     * 
     * @param section the section of the item.
     * @param position the position inside the section.
     * @return an integer representing the view type.
     */
    public int getItemType(int section, int position) {
        return itemViewType;
    }

    /**
     * Get the number of view types for the section header views. By default 1.
     * 
     * @return 1.
     */
    public int getHeaderViewTypeCount() {
        return 1;
    }

    /**
     * Get the itemViewType for a section header view. By default a
     * section header view has itemViewType 0.
     * 
     * @param section the section index of the section.
     * @return zero.
     */
    public int getSectionViewType(int section) {
        return sectionViewType;
    }

    /**
     * Get the number of item's view types. By default 1.
     * 
     * @return 1.
     */
    public int getItemViewTypeCount() {
        return 1;
    }

    private int getCachedSectionItemCount(int index) {
        // Each section's item count is asked of the subclass once per data change.
        Integer count = sectionItemCounts.get(index);
        if (count == null) {
            count = getSectionItemCount(index);
            sectionItemCounts.put(index, count);
        }
        return count;
    }

    private int getSectionCount() {
        int count;
        // -1 means the count has not been computed since the last data change.
        if (sectionCount >= 0) {
            count = sectionCount;
        } else {
            count = computeSectionCount();

            sectionCount = count;
        }
        return count;
    }
}
