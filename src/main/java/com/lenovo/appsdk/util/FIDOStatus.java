package com.lenovo.appsdk.util;

public class FIDOStatus {
	
	/**
	 * A smaller set than AppSDKFIDOStatus, with no per-operation variants. Shared names match only
	 * by name, not by ordinal, since FAILED is 1 here but 5 there.
	 */
	public enum Status{
        SUCCESS, // fido处理成功回调
        FAILED, // fido处理失败回调
        CANCELED, // fido处理取消回调
        UPDATE, // fido需要进行升级
        NETWORK_TIMEOUT, // 与FIDO Server通信超时
        NO_MATCH, // 没有有效的注册信息，所以没法进行认证
        INCORRECT_ORIGIN, // 非法的调用身份
        NOT_COMPATIBLE, // 指纹控制器及其配置信息与FIDO协议不兼容
        APP_NOT_FOUND, // 没有有效的注册信息（注册信息丢失）
        TRANSACTION_ERROR, // 请求的trasaction与之前保存的trasaction不一致
        TSI_ERROR, // Fingerprint Control(FC)返回了error trasaction code
        WAIT_USER_ACTION, //非阻塞等待指纹
        PROTOCOL_ERROR, // 协议错误
        INSECURE_TRANSPORT, //fido协议加密错误
        NOT_INSTALLED, // 认证器没有被安装，也可以理解为service没有启动
        INSTALLED, // 认证器已被安装，也可以理解为service已经启动
	}
}
