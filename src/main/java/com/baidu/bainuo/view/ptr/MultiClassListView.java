/*
 * Groups several list adapters into classes, each optionally preceded by one title row from a
 * shared ClassTitleAdapter, and lets callers react to clicks on those titles.
 * MultiClassListViewAdapter extends PTRMergeAdapter, and its pieces are the classes. Most position
 * lookups walk the pieces in order with a cursor: at each class start a cursor of 0 means a title
 * row, otherwise the title offset and the piece's size are subtracted until the cursor lands
 * inside a piece. The title adapter is asked for row i for class i.
 */
package com.baidu.bainuo.view.ptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.baidu.bainuo.view.ptr.cwac.PTRMergeAdapter;

public interface MultiClassListView {

    public interface OnClassTitleClickListener {
        public void onClassTitleClick(AdapterView<?> parent, View view, int positionInClass, int classTitleViewId, long id);
    }

    public interface OnClassTitleLongClickListener {
        public boolean onClassTitleLongClick(AdapterView<?> parent, View view, int positionInClass, int classTitleViewId, long id);
    }

    public void setOnClassTitleClickListener(OnClassTitleClickListener listener);

    public void setOnClassTitleLongClickListener(OnClassTitleLongClickListener listener);

    public static class MultiClassListViewAdapter extends PTRMergeAdapter {

        public abstract class ClassTitleAdapter extends BaseAdapter {
        }

        /**
         * When null, there are no title rows: the offset is 0 and isClassTitleIndex is never true.
         */
        private ClassTitleAdapter classTitleAdapter;

        public void setClassTitleAdapter(ClassTitleAdapter adapter) {
            this.classTitleAdapter = adapter;
        }

        public ClassTitleAdapter getClassTitleAdapter() {
            return classTitleAdapter;
        }

        /**
         * Null adapters are skipped, so the class count equals the non-null adapters passed.
         */
        public MultiClassListViewAdapter(ListAdapter... adapters) {
            super();
            for (ListAdapter adapter : adapters) {
                if (adapter != null) {
                    addAdapter(adapter);
                }
            }
        }

        /**
         * Example with titles set and pieces of 2 and 3 rows: the rows are T0 A0 A1 T1 B0 B1 B2.
         * For position 4, class 0 is not a title, so the cursor goes to 3 and then, being past 2
         * rows, to 1. In class 1, 1 is not 0, so the cursor goes to 0 and returns B0. Positions
         * past the end return null.
         */
        @Override
        public Object getItem(int position) {
            int cursor = position;

            int classSize = getClassSize();
            for (int i = 0; i < classSize; i++) {
                if (isClassTitleIndex(cursor)) {
                    return classTitleAdapter.getItem(i);
                } else {
                    cursor = cursor - getClassTitleOffset();
                    ListAdapter adapter = getPieces().get(i);
                    int size = adapter.getCount();

                    if (cursor < size) {
                        return adapter.getItem(cursor);
                    }

                    cursor -= size;
                }
            }

            return null;
        }

        /**
         * Same walk as getItem, but returns the adapter that owns the row: the title adapter for a
         * title row, the piece otherwise, and null past the end.
         */
        @Override
        public ListAdapter getAdapter(int position) {
            int cursor = position;

            for (ListAdapter piece : getPieces()) {
                if (isClassTitleIndex(cursor)) {
                    return classTitleAdapter;
                } else {
                    cursor = cursor - getClassTitleOffset();
                    int size = piece.getCount();

                    if (cursor < size) {
                        return piece;
                    }

                    cursor -= size;
                }
            }

            return null;
        }

        /**
         * Example: pieces of 2 and 3 rows with titles give 2*1+5=7; without titles, 5.
         */
        @Override
        public int getCount() {
            int total = 0;

            for (ListAdapter piece : getPieces()) {
                total += piece.getCount();
            }

            // Adds one title row per class, when titles are set, to the total of the piece items.
            return getClassSize() * getClassTitleOffset() + total;
        }

        /**
         * Type numbers are laid out as all raw pieces' types first, then the title adapter's. The
         * floor of 1 keeps the count valid for a ListView when no adapter has types.
         */
        @Override
        public int getViewTypeCount() {
            int total = 0;

            for (PieceState piece : roster.getRawPieces()) {
                total += piece.adapter.getViewTypeCount();
            }

            if (classTitleAdapter != null) {
                total += classTitleAdapter.getViewTypeCount();
            }

            return Math.max(total, 1);
        }

        /**
         * Piece types are numbered in raw-piece order. typeOffset grows for every raw piece,
         * active or not, so a piece's numbers do not shift when others are inactive. sectionIndex
         * counts the active pieces passed and picks the title row. Example: piece A with 2 types
         * and piece B with 1 put B's rows at 2+type and title rows at 3+type. Past the end it
         * returns -1, ListView's ignore type.
         */
        @Override
        public int getItemViewType(int position) {
            int cursor = position;
            int typeOffset = 0; // 适配器已经分类和多样性的偏移量 这时候还没有考虑分组的偏移量
            int sectionIndex = 0; //分组的偏移量

            for (PieceState piece : roster.getRawPieces()) {
                if (piece.isActive) {
                    if (isClassTitleIndex(cursor)) {
                        int pieceOffset = getPieceViewTypeCount(); //多样性的偏移量
                        return pieceOffset + classTitleAdapter.getItemViewType(sectionIndex);
                    } else {
                        cursor = cursor - getClassTitleOffset();
                        int size = piece.adapter.getCount();

                        if (cursor < size) {
                            return (typeOffset + piece.adapter.getItemViewType(cursor));
                        }

                        sectionIndex++;
                        cursor -= size;
                    }
                }

                typeOffset += piece.adapter.getViewTypeCount();
            }

            return (-1);
        }

        /**
         * Past the end, or with no pieces, the row counts as disabled.
         */
        @Override
        public boolean isEnabled(int position) {
            int cursor = position;

            int classSize = getClassSize();
            for (int i = 0; i < classSize; i++) {
                if (isClassTitleIndex(cursor)) {
                    return classTitleAdapter.isEnabled(i);
                } else {
                    cursor = cursor - getClassTitleOffset();
                    ListAdapter adapter = getPieces().get(i);
                    int size = adapter.getCount();

                    if (cursor < size) {
                        return adapter.isEnabled(cursor);
                    }

                    cursor -= size;
                }
            }

            return false;
        }

        /**
         * convertView is passed straight to the owning adapter. The view-type numbering keeps
         * recycled views matched to rows of the same adapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cursor = position;

            int classSize = getClassSize();
            for (int i = 0; i < classSize; i++) {
                if (isClassTitleIndex(cursor)) {
                    return classTitleAdapter.getView(i, convertView, parent);
                } else {
                    cursor = cursor - getClassTitleOffset();
                    ListAdapter adapter = getPieces().get(i);
                    int size = adapter.getCount();

                    if (cursor < size) {
                        return adapter.getView(cursor, convertView, parent);
                    }

                    cursor -= size;
                }
            }

            return null;
        }

        /**
         * Past the end the id is -1.
         */
        @Override
        public long getItemId(int position) {
            int cursor = position;

            int classSize = getClassSize();
            for (int i = 0; i < classSize; i++) {
                if (isClassTitleIndex(cursor)) {
                    return classTitleAdapter.getItemId(i);
                } else {
                    cursor = cursor - getClassTitleOffset();
                    ListAdapter adapter = getPieces().get(i);
                    int size = adapter.getCount();

                    if (cursor < size) {
                        return adapter.getItemId(cursor);
                    }

                    cursor -= size;
                }
            }
            return (-1);
        }

        /**
         * Sections are numbered across the pieces that implement SectionIndexer, in order. Example
         * with titles: A (2 rows, 2 sections) and B (3 rows, 1 section); for section 2, A leaves 0
         * and cursor 3, and B gives cursor 4 plus B's position for section 0. Out-of-range
         * sections give 0.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            int cursor = 0;

            for (ListAdapter piece : getPieces()) {
                // The title row is added before the piece's own position, so the result points
                // past that class's title.
                cursor = cursor + getClassTitleOffset();
                if (piece instanceof SectionIndexer) {
                    Object[] sections = ((SectionIndexer) piece).getSections();
                    int numSections = 0;

                    if (sections != null) {
                        numSections = sections.length;
                    }

                    if (sectionIndex < numSections) {
                        return (cursor + ((SectionIndexer) piece)
                                .getPositionForSection(sectionIndex));
                    } else if (sections != null) {
                        sectionIndex -= numSections;
                    }
                }
                cursor += piece.getCount();
            }

            return (0);
        }

        /**
         * Subtracts each class's title offset and piece size to find the owning piece, and adds up
         * the section counts of earlier indexer pieces. The result is 0 when the owning piece is
         * not a SectionIndexer, or when the position is past the end.
         */
        @Override
        public int getSectionForPosition(int position) {
            int cursor = position;
            int offset = 0;
            int section = 0;

            for (ListAdapter piece : getPieces()) {
                cursor = cursor - getClassTitleOffset();
                int size = piece.getCount();

                if (cursor < size) {
                    if (piece instanceof SectionIndexer) {
                        section = offset + ((SectionIndexer) piece)
                                .getSectionForPosition(cursor);
                    }

                    break;
                } else if (piece instanceof SectionIndexer) {
                    Object[] sections = ((SectionIndexer) piece).getSections();

                    if (sections != null) {
                        offset += sections.length;
                    }
                }

                cursor -= size;
            }

            return (section);
        }

        /**
         * One class per piece, so titles and pieces line up by index.
         */
        public int getClassSize() {
            return getPieces().size();
        }

        /**
         * A title row and the items under it map to the same class; with sizes 2 and 3, positions
         * 3 (T1) and 6 (B2) both give 1. Without titles, or past the end, the result is 0.
         */
        public int getClassificationForPosition(int position) {
            int cursor = position;

            if (classTitleAdapter != null) {
                int classSize = getClassSize();
                for (int i = 0; i < classSize; i++) {
                    if (isClassTitleIndex(cursor)) {
                        return i;
                    } else {
                        cursor = cursor - getClassTitleOffset();
                        ListAdapter adapter = getPieces().get(i);
                        int size = adapter.getCount();

                        if (cursor < size) {
                            return i;
                        }

                        cursor -= size;
                    }
                }
            }

            return 0;
        }

        /**
         * Gives the position of the class's title row. With a first piece of 2 rows, class 1 is at
         * 1+2=3. Pieces are compared by identity, so if one adapter is added twice, its first
         * position wins. Without titles, or with an out-of-range class, the result is 0.
         */
        public int getPositionForClassification(int classification) {
            if (classTitleAdapter != null) {
                if (classification < getClassSize()) {
                    ListAdapter target = getPieces().get(classification);
                    int position = 0;

                    for (ListAdapter adapter : getPieces()) {
                        if (target == adapter) {
                            return position;
                        } else {
                            position += getClassTitleOffset() + adapter.getCount();
                        }
                    }
                }
            }

            return 0;
        }

        /**
         * True only at a class start, where the walking cursor has reached exactly 0, and only
         * when titles exist.
         */
        private boolean isClassTitleIndex(int position) {
            if (position == 0 && classTitleAdapter != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 判断当前索引位置的view是否分类标题view
         *
         * @param position
         * @return
         */
        public boolean isClassTitlePosition(int position) {
            // False without titles, for item rows, and past the end.
            if (classTitleAdapter != null) {
                int cursor = position;
                for (ListAdapter piece : getPieces()) {
                    if (isClassTitleIndex(cursor)) {
                        return true;
                    } else {
                        cursor = cursor - getClassTitleOffset();
                        int size = piece.getCount();

                        if (cursor < size) {
                            return false;
                        }

                        cursor -= size;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * 当分类适配器标题存在时，则所有数据的偏移都从1开始,该值为偏移量
         *
         * @return
         */
        private int getClassTitleOffset() {
            if (classTitleAdapter == null) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * The same raw-piece total getViewTypeCount starts from, without title types. It is the
         * base that title view types are numbered after.
         */
        private int getPieceViewTypeCount() {
            int total = 0;

            for (PieceState piece : roster.getRawPieces()) {
                total += piece.adapter.getViewTypeCount();
            }
            total = Math.max(total, 1);
            return total;
        }
    }
}
