/*
 * Marks a failed search prophet request with code 0 and unique name "SearchProphetFailed"; the
 * data argument may be null.
 */
package com.baidu.cyvoto.more.search;

public class SearchProphetFailedEvent extends SearchProphetEvent {

    private static final long serialVersionUID = -35354773552773080L;

    /**
     * 失败的
     */
    SearchProphetFailedEvent(SearchProphetParam searchParam, SearchProhpetData prohpetData) {
        super(searchParam, prohpetData, 0,"SearchProphetFailed");
    }
}
