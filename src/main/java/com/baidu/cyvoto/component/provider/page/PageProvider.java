/*
 * Builds the table of page actions. The constructor maps each script-facing action name to the
 * class that handles it, and registers a ready StartBindV2Action instance for startBind tagged
 * "2.2". Any action installed under onCityChange through setAction is wrapped in a
 * CityChangeAction before it is stored, so city subscriptions go through that wrapper.
 */
package com.baidu.cyvoto.component.provider.page;

import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;

public class PageProvider extends ActionManager {

    public PageProvider() {
        registerActionClass("start", StartPageAction.class);
        registerActionClass("back", PageBackAction.class);
        registerActionClass("setPageId", SetPageIdAction.class);
        registerActionClass("getData", GetDataAction.class);
        registerActionClass("registerReceiver", RegisterReceiverAction.class);
        registerActionClass("unRegisterReceiver", UnregisterReceiverAction.class);
        registerActionClass("sendBroadcast", SendBroadcastAction.class);
        registerActionClass("startBind", StartBindAction.class);
        // Unlike the other entries, this passes an instance rather than a class, under the same
        // name as the StartBindAction entry above and tagged with "2.2".
        addVersionedAction("startBind", new StartBindV2Action(), "2.2");
        registerActionClass("onBtnBackClick", NativeBackHandler.class);
        registerActionClass("reShow", ReShowAction.class);
        registerActionClass("postMessage", PostMessageAction.class);
        registerActionClass("nativeAlbumPage", AlbumAction.class);
        registerActionClass("startPageforResult", StartPageForResultAction.class);
        registerActionClass("loadPage", OpenPageAction.class);
        registerActionClass("leave", LeaveAction.class);
        registerActionClass("selectImages", SelectImagesAction.class);
        registerActionClass("uploadImages", UploadImagesAction.class);
        registerActionClass("getScreenshots", ScreenshotAction.class);
        registerActionClass("deleteImage", DeleteImageAction.class);
    }

    @Override
    public void setAction(String actionName, Action action) {
        // Only the exact name onCityChange is wrapped. The wrapper's constructor runs the given
        // action once straight away, so installing it starts location work.
        if ("onCityChange".equals(actionName)) {
            super.setAction(actionName, new CityChangeAction(action));
        } else {
            super.setAction(actionName, action);
        }
    }
}
