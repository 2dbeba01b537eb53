/*
 * A search prophet event with code 0 and unique name "SearchHitWaimaiCategory", adding no fields
 * of its own.
 */
package com.baidu.cyvoto.more.search;

public class SearchHitWaimaiCategoryEvent extends SearchProphetEvent {

    private static final long serialVersionUID = -6084967252100256090L;

    SearchHitWaimaiCategoryEvent(SearchProphetParam searchParam, SearchProhpetData prohpetData) {
        super(searchParam, prohpetData, 0, "SearchHitWaimaiCategory");
    }
}
