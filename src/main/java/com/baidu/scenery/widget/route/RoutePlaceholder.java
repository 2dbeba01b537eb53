/*
 * Package-private class with no fields or methods.
 */
package com.baidu.scenery.widget.route;

class RoutePlaceholder {
}
