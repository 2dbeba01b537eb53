/*
 * Holds one bean of type T and names, through getBeanClass, the bean class that BeanDispatcher
 * matches against.
 */
package com.baidu.cyvoto.nativehome.internal;

/**
 * mvpPresenter中的model属性
 */
public abstract class MVPBaseModel<T extends MVPBaseBean> {

    private T bean;

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public abstract Class getBeanClass();
}
