/*
 * Holds the cart provider through a weak reference, so each subclass reaches it through
 * getProvider, which can return null.
 */
package com.baidu.cyvoto.paycart.controller;

import java.lang.ref.WeakReference;

abstract public class BaseController {
    
    private final WeakReference<CartProvider> providerRef;
    
    public BaseController(CartProvider provider) {
        providerRef = new WeakReference<CartProvider>(provider);
    }
    
    protected final CartProvider getProvider() {
        return providerRef.get();
    }
    
    public void onDestory() {
        
    }
}
