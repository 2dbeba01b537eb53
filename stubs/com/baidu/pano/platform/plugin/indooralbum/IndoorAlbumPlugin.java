/*
 * Stands in for the panorama SDK's indoor album plug-in
 * (com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin), which no registry serves: the page
 * initialises it; there is nothing to set up.
 */
package com.baidu.pano.platform.plugin.indooralbum;

public class IndoorAlbumPlugin {

    private static final IndoorAlbumPlugin INSTANCE = new IndoorAlbumPlugin();

    public static IndoorAlbumPlugin getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
