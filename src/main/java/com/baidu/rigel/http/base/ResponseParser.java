package com.baidu.rigel.http.base;

/**
 * Turns the text of a reply into the requester's Response. Some parsers name it parseObject or
 * parseResponse; both lead to parse.
 */
public interface ResponseParser {
    Object parse(String response);

    default Object parseObject(String response) {
        return parse(response);
    }

    default Object parseResponse(String response) {
        return parse(response);
    }
}
