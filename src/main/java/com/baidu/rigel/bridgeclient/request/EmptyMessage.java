/*
 * Empty marker type that declares no fields or methods of its own.
 */
package com.baidu.rigel.bridgeclient.request;

public class EmptyMessage {

}
