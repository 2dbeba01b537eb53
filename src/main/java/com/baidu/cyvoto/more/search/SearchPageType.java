/*
 * Lets an implementer report which kind of search page it is.
 */
package com.baidu.cyvoto.more.search;

public interface SearchPageType {
    int getPageType();
}
