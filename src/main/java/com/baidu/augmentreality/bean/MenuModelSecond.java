/*
 * Models a second-level menu as a tree of nodes whose positions and sizes can be saved and later
 * restored. BaseBeanNode adds sibling, parent and container links, two cursors, its own visibility
 * flag and a saved copy of position and both sizes. LinearLayout adds an ordered child list and an
 * orientation, and extends backup and restore to walk the whole subtree. The outer class keeps one
 * root layout: setLayout takes the snapshot at once, and every getLayout restores it first, so
 * callers always start from the state the layout had when it was set.
 */
package com.baidu.augmentreality.bean;

import java.util.List;

import rajawali.h.d;

/**
 * <p>
 * 描述：二级目录中模型和详情的节点
 *
 */
public class MenuModelSecond {
    /**
     * Root layout. It may be null, in which case backup and restore are skipped and getLayout
     * returns null.
     */
    private LinearLayout mLayout;
    
    /**
     * 备份数据
     * 
     */
    public void backupData(LinearLayout layout) {
        if (layout != null) {
            layout.backupData();
        }
    }
    public LinearLayout getLayout() {
        // Restoring on every call discards any position or size changes made since setLayout. Code
        // that moves nodes must not expect those moves to survive a later getLayout.
        revertData(mLayout);
        return mLayout;
    }
    
    /**
     * 恢复数据
     * 
     */
    public void revertData(LinearLayout layout) {
        if (layout !=null) {
            layout.revertData();
        }
    }
    public void setLayout(LinearLayout layout) {
        this.mLayout = layout;
        // The backup must follow the assignment: it captures the state at this moment, which every
        // later getLayout rolls back to.
        backupData(layout);
    }

    public static class BaseBeanNode extends BaseBean {
        private BaseBeanNode mPreBrother;
        private BaseBeanNode mNextBrother;
        private BaseBeanNode mParent;
        private BaseBeanNode mContainer;
        private boolean mVisible;

        /**
         * Cursors are only stored and returned as given; nothing in this class computes them.
         */
        private d mCursor;
        private d mCursorReverse;
        /**
         * Snapshot fields filled by backupData. mPositionOrigin stays null until the first backup,
         * and revertData uses that to decide whether a position can be restored.
         */
        private d mPositionOrigin;
        private float mSizeXOrigin;
        private float mSizeYOrigin;

        private boolean mPositionRight;

        /**
         * 备份数据：位置信息。
         * 
         */
        public void backupData() {
            if (this.getPosition() != null) {
                // Stores a new d built from the current position instead of keeping the same
                // object. When there is no position, a new d() is stored, so a later revert still
                // has something to apply.
                mPositionOrigin = new d(this.getPosition());
            } else {
                mPositionOrigin = new d();
            }
            mSizeXOrigin = this.getSizeX();
            mSizeYOrigin = this.getSizeY();
        }

        public BaseBeanNode getContainer() {
            return mContainer;
        }

        public d getCursor() {
            return mCursor;
        }

        public d getCursorReverse() {
            return mCursorReverse;
        }

        public BaseBeanNode getNextBrother() {
            return mNextBrother;
        }

        public BaseBeanNode getParent() {
            return mParent;
        }

        public BaseBeanNode getPreBrother() {
            return mPreBrother;
        }

        public boolean isPositionRight() {
            return mPositionRight;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        /**
         * 返回备份数据：位置信息。
         * 
         */
        public void revertData() {
            // With no prior backup the position is left alone. An existing position object is kept
            // and setAllFrom is called on it with the snapshot; a null position is replaced by a
            // new d built from the snapshot.
            if (mPositionOrigin != null) {
                if (getPosition() != null) {
                    getPosition().setAllFrom(mPositionOrigin);
                } else {
                    setPosition(new d(mPositionOrigin));
                }
            }

            // Sizes are restored even when no backup was taken, in which case both become 0.
            this.setSizeX(mSizeXOrigin);
            this.setSizeY(mSizeYOrigin);
        }

        public void setContainer(BaseBeanNode container) {
            this.mContainer = container;
        }

        public void setCursor(d cursor) {
            this.mCursor = cursor;
        }

        public void setCursorReverse(d cursorReverse) {
            this.mCursorReverse = cursorReverse;
        }

        public void setNextBrother(BaseBeanNode nextBrother) {
            this.mNextBrother = nextBrother;
        }

        public void setParent(BaseBeanNode parent) {
            this.mParent = parent;
        }

        public void setPositionRight(boolean positionRight) {
            this.mPositionRight = positionRight;
        }

        public void setPreBrother(BaseBeanNode preBrother) {
            this.mPreBrother = preBrother;
        }

        @Override
        public void setVisible(boolean visible) {
            this.mVisible = visible;
        }
    }

    /**
     * <p>
     * 描述：布局
     * 
     */
    public static class LinearLayout extends BaseBeanNode {
        /**
         * Children may be nested LinearLayouts or plain nodes. When the list is null or empty,
         * backup and restore stop at this node.
         */
        private List<BaseBeanNode> mLayoutOrObj; // 嵌套布局
        private AttrDataLBS.OrientationType mOrientation; // 子布局的定位方向

        /**
         * 备份数据，并递归备份子节点。
         * 
         */
        @Override
        public void backupData() {
            // Saves this node first, then each child in list order. Nested layouts recurse through
            // their own override, so one call on the root covers the whole subtree.
            super.backupData();
            if (mLayoutOrObj != null && mLayoutOrObj.size() > 0) {
                for (int i = 0; i < mLayoutOrObj.size(); i++) {
                    BaseBeanNode lbs = mLayoutOrObj.get(i);
                    if (lbs instanceof LinearLayout) {
                        ((LinearLayout) lbs).backupData();
                    } else {
                        lbs.backupData();
                    }
                }
            }
        }

        public List<BaseBeanNode> getLayoutOrObj() {
            return mLayoutOrObj;
        }

        public AttrDataLBS.OrientationType getOrientation() {
            return mOrientation;
        }

        /**
         * 返回备份数据，并递归恢复子节点。
         * 
         */
        @Override
        public void revertData() {
            // Restores this node before its children, mirroring backupData. A child that was never
            // backed up keeps its current position, while its sizes drop to 0.
            super.revertData();

            if (mLayoutOrObj != null && mLayoutOrObj.size() > 0) {
                for (int i = 0; i < mLayoutOrObj.size(); i++) {
                    BaseBeanNode lbs = mLayoutOrObj.get(i);
                    if (lbs instanceof LinearLayout) {
                        ((LinearLayout) lbs).revertData();
                    } else {
                        lbs.revertData();
                    }
                }
            }
        }

        public void setLayoutOrObj(List<BaseBeanNode> layoutLinearLayout) {
            this.mLayoutOrObj = layoutLinearLayout;
        }

        public void setOrientation(AttrDataLBS.OrientationType orientation) {
            this.mOrientation = orientation;
        }
    }
}
