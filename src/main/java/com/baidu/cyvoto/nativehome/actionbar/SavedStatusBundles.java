/*
 * Serializable holder of action bar state with defaults: status 0, no scroll data, no weather, and
 * both search box widths at -1.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import java.io.Serializable;

public class SavedStatusBundles implements Serializable {
    public int emptyDataCoverStatus = 0;
    public ActionBarMessageEvent.DataBean scrollData = null;
    public WeatherBean weather;
    public int searchBoxShrinkWidth = -1;
    public int searchBoxExpandWidth = -1;
}
