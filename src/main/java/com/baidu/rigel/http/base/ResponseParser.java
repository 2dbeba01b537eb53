package com.baidu.rigel.http.base;

/**
 * Turns the text of a reply into the requester's Response.
 */
public interface ResponseParser {
    Object parse(String response);
}
