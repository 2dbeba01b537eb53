package com.baidu.cyvoto.search;

/**
 * The search result page's model. Holds for now only how a search was started (SearchType), which
 * the search box, its history and the movie pages hand on.
 */
public class SearchResultModel {

    /** How a search was started; its id goes to the server as search_type and into the search history. */
    public enum SearchType {
        INPUT(0), HOT_WORD(1), SUGGEST(2), VOICE_SEARCH(3);

        private final int id;

        SearchType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /** The type of an id; an unknown id is a typed search. */
        public static SearchType fromId(int id) {
            for (SearchType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return INPUT;
        }
    }
}
