/*
 * Result holder for MapiRequest with public code and ok fields, keeping a reference to the
 * request.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class MapiResult extends BaseResult {
    
    public MapiResult(MapiRequest request) {
        super();
        this.request = request;
    }

    public int code;
    public boolean ok;
    
    final MapiRequest request;
}
