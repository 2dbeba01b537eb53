/*
 * Presents several ListAdapters as one list. A PieceStateRoster keeps each added adapter with an
 * active flag. Most calls walk the active pieces in order, subtracting each piece's count until
 * the position falls inside one, then delegate with the local position. View types are numbered
 * across all pieces, inactive ones included, and section lookups are stitched together in the same
 * order. One shared observer re-announces any piece's change as a change of the whole list.
 */
package com.baidu.bainuo.view.ptr.cwac;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows several adapters (pieces) one after the other in one list. Positions and
 * view types run through the active pieces in the order they were added.
 */
public class PTRMergeAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * One added adapter and whether it is shown.
     */
    public static class PieceState {
        public final ListAdapter adapter;
        /**
         * Public and mutable: toggling it through getRawPieces changes which positions exist, but
         * the adapter only announces it when something calls notifyDataSetChanged.
         */
        public boolean isActive = true;

        PieceState(ListAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Every added piece, shown or not.
     */
    public static class PieceStateRoster {
        private final ArrayList<PieceState> pieces = new ArrayList<PieceState>();

        void add(ListAdapter adapter) {
            pieces.add(new PieceState(adapter));
        }

        public List<PieceState> getRawPieces() {
            return pieces;
        }

        /**
         * Builds a new list on every call, which the position lookups below do each time they are
         * called.
         */
        List<ListAdapter> getActivePieces() {
            ArrayList<ListAdapter> result = new ArrayList<ListAdapter>();
            for (PieceState piece : pieces) {
                if (piece.isActive) {
                    result.add(piece.adapter);
                }
            }
            return result;
        }
    }

    protected PieceStateRoster roster = new PieceStateRoster();

    /**
     * A single observer instance is registered on every piece, so a change in any piece refreshes
     * the merged list.
     */
    private final DataSetObserver pieceObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public PTRMergeAdapter() {
        super();
    }

    /**
     * The same adapter added twice becomes two pieces, and the shared observer is registered on it
     * again.
     */
    public void addAdapter(ListAdapter adapter) {
        roster.add(adapter);
        adapter.registerDataSetObserver(pieceObserver);
        notifyDataSetChanged();
    }

    /**
     * The active pieces, in the order they were added.
     */
    public List<ListAdapter> getPieces() {
        return roster.getActivePieces();
    }

    /**
     * The piece that shows the given position, or null past the end.
     */
    public ListAdapter getAdapter(int position) {
        // Example: active pieces with counts 3 and 5, position 4: 4 is not below 3, so it becomes
        // 1 and falls in the second piece.
        for (ListAdapter piece : getPieces()) {
            int size = piece.getCount();
            if (position < size) {
                return piece;
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter piece : getPieces()) {
            total += piece.getCount();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter piece : getPieces()) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getItem(position);
            }
            position -= size;
        }
        // Past the end of all active pieces there is no item, so null; getItemId gives -1 in the
        // same case.
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter piece : getPieces()) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getItemId(position);
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        // Sums over all pieces, inactive ones included, so each piece keeps the same block of type
        // numbers when others are switched on or off; the floor of 1 covers an adapter with no
        // pieces.
        for (PieceState piece : roster.getRawPieces()) {
            total += piece.adapter.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;
        for (PieceState piece : roster.getRawPieces()) {
            if (piece.isActive) {
                int size = piece.adapter.getCount();
                if (position < size) {
                    return typeOffset + piece.adapter.getItemViewType(position);
                }
                position -= size;
            }
            // The offset grows for inactive pieces too, matching getViewTypeCount: if an inactive
            // piece has 2 types and the next piece reports type 1, the merged type is 2 + 1 = 3.
            typeOffset += piece.adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Forces the list to ask isEnabled for each position, since the pieces may disagree.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter piece : getPieces()) {
            int size = piece.getCount();
            if (position < size) {
                return piece.isEnabled(position);
            }
            position -= size;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter piece : getPieces()) {
            int size = piece.getCount();
            if (position < size) {
                return piece.getView(position, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    /**
     * sectionIndex counts through the sections of indexing pieces in order, while cursor counts
     * the positions of every piece: with a plain piece of 4 items followed by an indexer with 3
     * sections, section 1 maps to 4 plus that indexer's position for its section 1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int cursor = 0;
        for (ListAdapter piece : getPieces()) {
            if (piece instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) piece).getSections();
                int numSections = sections == null ? 0 : sections.length;
                if (sectionIndex < numSections) {
                    return cursor + ((SectionIndexer) piece).getPositionForSection(sectionIndex);
                }
                sectionIndex -= numSections;
            }
            cursor += piece.getCount();
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int offset = 0;
        for (ListAdapter piece : getPieces()) {
            int size = piece.getCount();
            if (position < size) {
                if (piece instanceof SectionIndexer) {
                    return offset + ((SectionIndexer) piece).getSectionForPosition(position);
                }
                return 0;
            }
            // Only indexing pieces add to the offset, which keeps section numbers aligned with the
            // array built by getSections.
            if (piece instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) piece).getSections();
                if (sections != null) {
                    offset += sections.length;
                }
            }
            position -= size;
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<Object>();
        for (ListAdapter piece : getPieces()) {
            if (piece instanceof SectionIndexer) {
                Object[] pieceSections = ((SectionIndexer) piece).getSections();
                if (pieceSections != null) {
                    for (Object section : pieceSections) {
                        sections.add(section);
                    }
                }
            }
        }
        return sections.toArray();
    }
}
