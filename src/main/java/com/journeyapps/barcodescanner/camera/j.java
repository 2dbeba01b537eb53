/*
 * Callback pair: c takes a result of type n, A takes an Exception.
 */
package com.journeyapps.barcodescanner.camera;

import com.journeyapps.barcodescanner.n;

public interface j {
	
	public abstract void c(n result);
	
	public abstract void A(Exception e);
	
}
