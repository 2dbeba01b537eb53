/*
 * A search prophet event with code 0 and unique name "SearchHitNormalList", adding no fields of
 * its own.
 */
package com.baidu.cyvoto.more.search;

public class SearchHitNormalListEvent extends SearchProphetEvent {

    private static final long serialVersionUID = -35354773552773080L;

    SearchHitNormalListEvent(SearchProphetParam searchParam, SearchProhpetData prohpetData) {
        super(searchParam, prohpetData, 0, "SearchHitNormalList");
    }

}
