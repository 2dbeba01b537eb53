/*
 * Null-tolerant helpers over a state machine: one switches state only when the target's class
 * differs from the current state's class, and the other tests the type of the current state.
 */
package com.baidu.cyvoto.nativehome.video.d;

import com.baidu.cyvoto.common.fsm.State;
import com.baidu.cyvoto.common.fsm.StateMachine;

public class StateMachines {

    /**
     * 切换状态机到state指定的状态
     * @param machine
     * @param state
     * @return 切换成功返回true，否则false
     */
    public static boolean switchState(StateMachine machine, State state) {
        boolean result = false;
        if (machine != null && state != null) {
            State currState = machine.getCurrState();
            // The comparison is by exact class, so passing a new instance of the current state's
            // class is ignored and returns false. A null current state always allows the switch.
            if (currState == null || currState.getClass() != state.getClass()) {
                machine.changeState(state);
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断机器状态是否处于stateClass所指定的状态（状态类类型）
     * @param machine
     * @param stateClass
     * @return 若处于指定状态则返回true，否则reutrn false
     */
    @SuppressWarnings("rawtypes")
    public static boolean isInState(StateMachine machine, Class stateClass) {
        boolean result = false;
        if (machine != null && stateClass != null) {
            State currState = machine.getCurrState();
            // isInstance also matches subclasses of stateClass, unlike the exact-class check in
            // switchState.
            result = currState != null && stateClass.isInstance(currState);
        }
        return result;
    }
}
