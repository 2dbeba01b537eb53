/*
 * Abstract contract for one state acting on an entity of type T: enter, update with a float time
 * step, exit, and a message hook returning a boolean.
 */
package com.baidu.cyvoto.common.fsm;

public abstract class State<T> {

    public abstract void enter(T entity);

    public abstract void update(T entity, float deltaTime);

    public abstract void exit(T entity);

    public abstract boolean onMessage(T entity, Object msg);

}
