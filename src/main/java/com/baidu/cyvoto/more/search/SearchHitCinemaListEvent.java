/*
 * A search prophet event with code 0 and the unique name "SearchHitCinemaList" that also carries a
 * cinema name from the caller.
 */
package com.baidu.cyvoto.more.search;

public class SearchHitCinemaListEvent extends SearchProphetEvent {

    private static final long serialVersionUID = -35354773552773080L;
    private final String cinemaName;

    SearchHitCinemaListEvent(SearchProphetParam searchParam, SearchProhpetData prohpetData, String name) {
        super(searchParam, prohpetData, 0, "SearchHitCinemaList");
        cinemaName = name;
    }

    public String getCinemaName() {
        return cinemaName;
    }

}
