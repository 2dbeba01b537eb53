/*
 * Contract for turning one URL string into a mapped URL string.
 */
package com.baidu.schema.bridge;

public interface SchemaUrlMapper {

    String mapUrl(String url);
}
