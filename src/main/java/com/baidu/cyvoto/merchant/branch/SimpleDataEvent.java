/*
 * A base event carrying an integer id and the pool that created it; submit asks that pool whether
 * this event is still its latest.
 */
package com.baidu.cyvoto.merchant.branch;

import com.baidu.cyvoto.app.PageModel;

public abstract class SimpleDataEvent extends PageModel.ModelChangeEvent implements DataEvent {

    private int mIdentification=0;
    private BranchOfficeDataEventPool mBranchOfficeDataEventPool;
    protected SimpleDataEvent(int identification,String tag,BranchOfficeDataEventPool pool) {
        super(System.currentTimeMillis(), 0, tag);
        mIdentification=identification;
        mBranchOfficeDataEventPool=pool;
    }
    @Override
    public int getIdentification() {
        return mIdentification;
    }
    /**
     * Returns the pool's answer about whether this event is still the latest, and changes nothing
     * itself.
     */
    public boolean submit() {
       return  mBranchOfficeDataEventPool.isLatestEvent(this);
    }


}
