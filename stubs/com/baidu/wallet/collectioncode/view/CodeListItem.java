/* Stand-in for the wallet SDK's collection list row (not served): a name, a description and the row's kind. */
package com.baidu.wallet.collectioncode.view;

public abstract class CodeListItem {
    public abstract String getName();

    public abstract String getDesc();

    public abstract int getViewType();

    public abstract boolean isDataValidate();
}
