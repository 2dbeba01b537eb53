/*
 * Supplies the visibility listener for an adapter position.
 */
package com.baidu.cyvoto.player.visibility.listitem;

public interface ListItemProvider {

    ItemVisibilityListener getListener(int position);




}
