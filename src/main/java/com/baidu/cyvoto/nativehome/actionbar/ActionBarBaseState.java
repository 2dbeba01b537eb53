package com.baidu.cyvoto.nativehome.actionbar;

import com.baidu.cyvoto.common.fsm.State;

/**
 * Base of the home bar's scroll states. The owner is the ActionBarViewImpl; scroll data
 * (ActionBarMessageEvent.DataBean) goes to onScrollDown when y did not fall, else onScrollUp.
 */
class ActionBarBaseState extends State {

    @Override
    public void enter(Object owner) {
        onEnterState((ActionBarViewImpl) owner);
    }

    @Override
    public void update(Object owner, float deltaTime) {
    }

    @Override
    public void exit(Object owner) {
        onExitState((ActionBarViewImpl) owner);
    }

    @Override
    public boolean onMessage(Object owner, Object message) {
        if (message instanceof ActionBarMessageEvent.DataBean) {
            ActionBarMessageEvent.DataBean data = (ActionBarMessageEvent.DataBean) message;
            if (data.y >= data.oldy) {
                onScrollDown((ActionBarViewImpl) owner, data);
            } else {
                onScrollUp((ActionBarViewImpl) owner, data);
            }
            return true;
        }
        return false;
    }

    public void onEnterState(ActionBarViewImpl view) {
    }

    public void onExitState(ActionBarViewImpl view) {
    }

    protected void onScrollDown(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
    }

    protected void onScrollUp(ActionBarViewImpl view, ActionBarMessageEvent.DataBean data) {
    }

    /**
     * The new state takes the scroll data that caused the switch, so it reacts to it at once.
     */
    protected void switchTo(ActionBarViewImpl view, State newState, ActionBarMessageEvent.DataBean data) {
        view.stateMachine.changeState(newState);
        view.stateMachine.handleMessage(data);
    }
}
