/*
 * Runnable that calls forward on the handler's target when it runs.
 */
package com.baidu.rigel.activities;

/**
 * 转接
 * 
 */
class ForwardTask implements Runnable {

    final ForwardHandler owner;

    ForwardTask(ForwardHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.target.forward();

    }

}
