/*
 * Builds the safety-guarantee table from an array of SafeGuardInfo through ProtectionViewBuilder
 * each time updateView runs. The table is looked up and emptied on every update, so initView has
 * nothing to do; showAll is passed to the builder and takes effect on the next update.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TableLayout;

import com.baidu.cyvoto.tuandetail.ProtectionViewBuilder;
import com.baidu.cyvoto.tuandetail.SafeGuardInfo;
import com.alvatix.R;

/**
 * 安全保障
 * 
 */
public class SafeGuardController2 extends ViewControllerBase<SafeGuardInfo[]> {

    private TableLayout protectionTable;
    private boolean showAll = false;

    public SafeGuardController2(final Activity owner, final View messenger) {
        super(owner, messenger);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void updateView() {
        protectionTable = (TableLayout) findViewById(R.id.protectionTableNew);
        // Rows are cleared first so that rebuilding never appends to the old rows.
        protectionTable.removeAllViews();
        // A null result hides the table. A later non-null result makes it visible again.
        if (ProtectionViewBuilder.buildProtectionView(getOwner(), protectionTable, statisticsListener,
                getModel(), showAll) == null) {
            protectionTable.setVisibility(View.GONE);
        } else {
            protectionTable.setVisibility(View.VISIBLE);
        }
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
}
