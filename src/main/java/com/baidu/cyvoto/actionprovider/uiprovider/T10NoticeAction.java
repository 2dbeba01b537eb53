/*
 * Draws a notice for the host from the action parameters and returns success synchronously once
 * drawT10NoticeButtom returns. The drawer from the previous call on this instance is released
 * first, so noticeDrawer holds only the newest one.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import com.baidu.cyvoto.common.comp.T10NoticeDrawer;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class T10NoticeAction extends Action{
    /**
     * Drawer from the latest call; null until the first call.
     */
    private T10NoticeDrawer noticeDrawer;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(final HostContext hostContext, final JSONObject param, final Component component, final String extraKey) {
        if (noticeDrawer != null) {
            noticeDrawer.release();
        }

        T10NoticeDrawer drawer = new T10NoticeDrawer(hostContext, param);
        drawer.drawT10NoticeButtom();
        noticeDrawer = drawer;

        return ActionResult.success();
    }
}
