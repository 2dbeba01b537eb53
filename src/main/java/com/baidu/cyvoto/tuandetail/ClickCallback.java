/*
 * Single-method callback through which an int ComCellCount is passed to its implementer.
 */
package com.baidu.cyvoto.tuandetail;

public interface ClickCallback{
	public void onClick2(int ComCellCount);
}
