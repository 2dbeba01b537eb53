/*
 * Unchecked exception type with no message or extra fields.
 */
package com.baidu.schema.bridge;

public class SchemaRequestException extends RuntimeException {};
