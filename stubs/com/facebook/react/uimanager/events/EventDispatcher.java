/* Stand-in for the React Native engine (com.facebook.react, a release that Maven Central does not serve): it runs no JS, hosts the root view and hands native module calls on. */
package com.facebook.react.uimanager.events;

/** Where native views' events to JS go (UIManagerModule.getEventDispatcher). */
public class EventDispatcher {
}
