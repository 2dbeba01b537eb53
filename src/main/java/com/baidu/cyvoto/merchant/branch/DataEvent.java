package com.baidu.cyvoto.merchant.branch;

/**
 * A data event of the branch pages, told apart by the number its pool gave it: only the newest
 * of its class is delivered ({@link BranchOfficeDataEventPool#isLatestEvent}).
 */
public interface DataEvent {
    int getIdentification();
}
