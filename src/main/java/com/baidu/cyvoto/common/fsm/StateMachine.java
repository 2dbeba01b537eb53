package com.baidu.cyvoto.common.fsm;

/**
 * 有限状态机
 */
public class StateMachine<T> {
    /**
     * 有限状态机的机主
     */
    private T owner;

    /**
     * 当前状态
     */
    private State<T> currState;
    /**
     * 之前的状态
     */
    private State<T> prevState;

    /**
     * 全局状态
     */
    private State<T> globalState;

    /**
     * owner is passed to every State callback. All states start null.
     */
    public StateMachine(T owner) {
        this.owner = owner;
        this.currState = null;
        this.prevState = null;
        this.globalState = null;
    }
    /**
     * 设置当前状态
     * <p>
     *     这里没有进行enter()和exit()的调用
     * </p>
     */
    public void setCurrState(State<T> currState) {
        this.currState = currState;
    }

    public void setGlobalState(State<T> globalState) {
        this.globalState = globalState;
    }

    /**
     * Only assigns; no enter or exit runs.
     */
    public void setPrevState(State<T> prevState) {
        this.prevState = prevState;
    }

    /**
     * 有限状态机的更新
     */
    public void update(float dt) {
        // The global state ticks before the current state on every update.
        if (null != globalState) {
            globalState.update(owner, dt);
        }

        if (null != currState) {
            currState.update(owner, dt);
        }
    }

    /**
     * 信息处理
     */
    public boolean handleMessage(Object value) {
        // first see if the current state is valid and that it can handle the message
        if (currState != null && currState.onMessage(owner, value)) {
            return true;
        }

        // if not, and if a global state has been implemented, send the message to the
        // global state
        if (globalState != null && globalState.onMessage(owner, value)) {
            return true;
        }

        // Also false when both states are null.
        return false;
    }

    /**
     * 改变状态
     */
    public void changeState(State<T> newState) {
        /**
         * 保存之前的状态
         */
        prevState = currState;

        /**
         * 状态改变时的响应
         */
        if (null != currState) {
            currState.exit(owner);
        }

        currState = newState;

        // Called after assignment, so getCurrState inside enter already returns newState. newState
        // must be non-null.
        currState.enter(owner);
    }

    /**
     * 返回之前的状态
     */
    public void revertToPrevState() {
        // The state being left becomes prevState, so calling this twice toggles between the same
        // two states.
        changeState(prevState);
    }

    /**
     * 判断当前状态
     */
    public boolean isInState(State<T> st) {
        // Compares classes, so any instance of the same State class matches. currState must be set
        // before calling.
        return currState.getClass() == st.getClass();
    }

    public State<T> getCurrState() {
        return currState;
    }

    public State<T> getGlobalState() {
        return globalState;
    }

    public State<T> getPrevState() {
        return prevState;
    }

}
