/*
 * A search prophet event with code 0 and unique name "SearchHitMovieDetail" that also carries a
 * movie id from the caller.
 */
package com.baidu.cyvoto.more.search;

public class SearchHitMovieDetailEvent extends SearchProphetEvent {

    private static final long serialVersionUID = -35354773552773080L;
    private final String movieId;

    SearchHitMovieDetailEvent(SearchProphetParam searchParam, SearchProhpetData prohpetData, String id) {
        super(searchParam, prohpetData, 0, "SearchHitMovieDetail");
        movieId = id;
    }

    public String getMovieId() {
        return movieId;
    }
}
