/*
 * Extends the action bar contract with a fade listener tied to one icon identifier string.
 */
package com.baidu.cyvoto.component.context.view;

public interface ActionBarExtension extends ActionBar2 {

    /**
     * 设置特殊的iconPyId
     */
    void setSpecialIconFadeListener(String iconPyId, FadeListener listener);
}
