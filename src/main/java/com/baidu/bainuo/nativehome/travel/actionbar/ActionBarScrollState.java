/*
 * Base state for the action bar's state machine. Each lifecycle hook casts the untyped owner to
 * ActionBarViewImpl and forwards to a typed hook that subclasses override; these hooks are empty
 * by default. Messages are expected to be scroll snapshots, which are split by direction into
 * onScrollDown or onScrollUp. switchState lets a subclass move the view's machine to another state
 * and feed it the same data.
 */
package com.baidu.bainuo.nativehome.travel.actionbar;

import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarMessageEvent;

import com.baidu.cyvoto.common.fsm.State;

/**
 * 功能: ActionBar滚动状态基类
 */
public class ActionBarScrollState extends State {

    @Override
    public void enter(Object owner) {
        // The owner must be an ActionBarViewImpl; any other owner fails the cast with a
        // ClassCastException.
        onEnter((ActionBarViewImpl) owner);
    }

    public void onEnter(ActionBarViewImpl actionBarView) {

    }

    @Override
    public void update(Object owner, float v) {
        onUpdate((ActionBarViewImpl) owner, v);
    }

    public void onUpdate(ActionBarViewImpl actionBarView, float v) {
    }

    @Override
    public void exit(Object owner) {
        onExit((ActionBarViewImpl) owner);
    }

    public void onExit(ActionBarViewImpl actionBarView) {
    }

    @Override
    public boolean onMessage(Object owner, Object message) {
        return handleScrollMessage((ActionBarViewImpl) owner, message);
    }

    public boolean handleScrollMessage(ActionBarViewImpl actionBarView, Object message) {
        boolean result = false;
        if (message != null && message instanceof ActionBarMessageEvent.DataBean) {
            ActionBarMessageEvent.DataBean scrollData = (ActionBarMessageEvent.DataBean) message;
            // Equal offsets count as scrolling down, so onScrollUp runs only when y is strictly
            // less than oldy. Any non-DataBean message, including null, returns false.
            if (scrollData.y >= scrollData.oldy) {
                onScrollDown(actionBarView, scrollData);
            } else if (scrollData.y < scrollData.oldy) {
                onScrollUp(actionBarView, scrollData);
            }
            result = true;
        }
        return result;
    }

    protected void onScrollDown(ActionBarViewImpl actionBarView, ActionBarMessageEvent.DataBean
            scrollData) {

    }

    protected void onScrollUp(ActionBarViewImpl actionBarView, ActionBarMessageEvent.DataBean
            scrollData) {

    }

    protected void switchState(ActionBarViewImpl actionBarView, State newState, Object data) {
        // Changing state first and then replaying data lets the new state react to the same scroll
        // event that triggered the switch.
        actionBarView.stateMachine.changeState(newState);
        actionBarView.stateMachine.handleMessage(data);
    }
}
