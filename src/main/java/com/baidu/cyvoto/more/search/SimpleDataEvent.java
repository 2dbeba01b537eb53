/*
 * Base for events stamped by SearchEventFactory. It keeps the sequence number the factory assigned
 * as its page type, and asks that same factory whether it is still the newest.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.app.PageModel;

/**
 * Define the family of simple data's events.
 */
public abstract class SimpleDataEvent extends PageModel.ModelChangeEvent implements SearchPageType {
    private static final long serialVersionUID = 5087312674618526021L;
    private int mIdentification = 0;
    private SearchEventFactory mBranchOfficeDataEventPool;


    protected SimpleDataEvent(int factoryId, String unique, SearchEventFactory branchOfficeDataEventPool) {
        super(System.currentTimeMillis(), 0, unique);
        mIdentification = factoryId;
        mBranchOfficeDataEventPool = branchOfficeDataEventPool;
    }


    @Override
    public int getPageType() {
        return mIdentification;
    }

    /**
     * Must run on the UI thread, because the factory check throws on any other thread.
     */
    public boolean isLatest() {
        return mBranchOfficeDataEventPool.isLatest(this);
    }

}
