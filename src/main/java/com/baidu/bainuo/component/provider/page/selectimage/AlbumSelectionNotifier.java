/*
 * Process-wide observable that sends each album item whose selection changes to every registered
 * observer, with the item as the argument.
 */
package com.baidu.bainuo.component.provider.page.selectimage;

import java.util.Observable;

public class AlbumSelectionNotifier extends Observable{

    private static AlbumSelectionNotifier instance = null;
    private AlbumSelectionNotifier() {

    }
    public static AlbumSelectionNotifier getInstance() {
        if (null == instance) {
            synchronized (AlbumSelectionNotifier.class) {
                if (null == instance) {
                    instance = new AlbumSelectionNotifier();
                }
            }
        }
        return instance;
    }

    public void notifyItemSelected(AlbumItem item) {
        // java.util.Observable ignores notifyObservers unless setChanged was called first.
        this.setChanged();
        this.notifyObservers(item);
    }
}
