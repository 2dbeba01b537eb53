package com.baidu.blink.entity;

/**
 * A customer-service agent.
 */
public class BlkCsr extends BlkBaseUser {

}
