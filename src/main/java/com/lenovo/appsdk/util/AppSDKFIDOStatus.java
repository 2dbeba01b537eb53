package com.lenovo.appsdk.util;

/**
 * 封装了各种返回码以及枚举类型,统一管理
 */
public enum AppSDKFIDOStatus {
    /**
     * Each outcome has a generic constant plus per-operation variants (REG_, AUTH_, DEREG_,
     * CHECK_). CANCELED has no deregister or check variant.
     */
    SUCCESS, // fido处理成功回调
    REG_SUCCESS, // 注册成功回调
    AUTH_SUCCESS, // 认证成功回调
    DEREG_SUCCESS, // 反注册成功回调
    CHECK_SUCCESS, //检查成功
    FAILED, // fido处理失败回调
    REG_FAILED,//注册失败回调
    AUTH_FAILED,//认证失败回调
    DEREG_FAILED,//反注册失败回调
    CHECK_FAILED,//检查失败
    CANCELED, // fido处理取消回调
    REG_CANCELED,// 注册取消回调
    AUTH_CANCELED,// 认证取消回调

    ERROR_FIDOCONFIG, //FIDO配置信息错误
    NOT_SETFIDOCONFIG, //没有设置FIDO配置信息
    NOT_PARAMERROR, //传入参数错误或缺失
    INCORRECT_ORIGIN, // 非法的调用身份
    MFAS_RESPONSE_IS_NULL, // 从FidoServer得到的响应为空
    NOT_INITFIDO, //认证器初始化失败
    NOT_INSTALLED, // 认证器没有被安装，也可以理解为service没有启动
    INSTALLED, // 认证器已被安装，也可以理解为service已经启动

    //以下为SDK内部返回
    INCOMPLETE_INF, // 注册或认证信息不完整，无法完成注册或认证
    NETWORK_TIMEOUT, // 与FIDO Server通信超时
    NO_MATCH,   //没有匹配的注册/认证信息
    REG_NO_MATCH,//没有匹配的指纹信息
    AUTH_NO_MATCH,//没有可用的指纹
    NOT_COMPATIBLE, // 指纹控制器及其配置信息与FIDO协议不兼容
    APP_NOT_FOUND, // 没有有效的注册信息（注册信息丢失）
    TRANSACTION_ERROR, // 请求的trasaction与之前保存的trasaction不一致
    TSI_ERROR, // Fingerprint Control(FC)返回了error trasaction code
    PROTOCOL_ERROR, // 协议错误
    TOKENINFO_IS_NULL,//Token为空
    UPDATE, // fido需要进行升级
    WAIT_USER_ACTION, //非阻塞等待指纹
    /**
     * This is the last constant. Appending new constants after it keeps the ordinals of the
     * existing ones unchanged.
     */
    INSECURE_TRANSPORT //fido协议加密错误
}
