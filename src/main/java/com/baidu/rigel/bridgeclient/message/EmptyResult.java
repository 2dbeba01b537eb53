/*
 * Placeholder type with no fields. It does not extend ApiResponse.
 */
package com.baidu.rigel.bridgeclient.message;

/**
 * 空结果
 *
 */
public class EmptyResult {

    public EmptyResult(){

    }

}
