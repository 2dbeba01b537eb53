/*
 * Lets the registry substitute a delegating manager for each ActionManager it stores.
 */
package com.baidu.cyvoto.component.provider;

/**
 * Wrapper the {@link ActionManager}
 * 
 */
public interface ActionManagerWrapper {

	DelegatingActionManager wrap(String actionManagerName, ActionManager actionManager);
}
