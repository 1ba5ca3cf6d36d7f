package com.solrelor.msdk.framework.core;

/**
 * 方法返回状态码
 */
public interface ResponseCode {

    /**
     * 初始化成功
     */
    int INIT_SUCCESS = 100;

    /**
     * 初始化失败
     */
    int INIT_ERROR = 101;

    /**
     * 登录成功
     */
    int LOGIN_SUCCESS = 102;

    /**
     * 登录失败
     */
    int LOGIN_ERROR = 103;

    /**
     * 登录取消
     */
    int LOGIN_CANCEL = 104;

    /**
     * 获取登录票据成功
     */
    int GET_LOGIN_TICKET_SUCCESS = 105;

    /**
     * 获取登录票据失败
     */
    int GET_LOGIN_TICKET_ERROR = 106;

    /**
     * 注册成功
     */
    int REGISTER_SUCCESS = 107;

    /**
     * 注册失败
     */
    int REGISTER_ERROR = 108;

    /**
     * 取消注册
     */
    int REGISTER_CANCEL = 109;

    /**
     * 手机注册成功
     */
    int PHONE_REGISTER_SUCCESS = 110;

    /**
     * 手机注册失败
     */
    int PHONE_REGISTER_ERROR = 111;

    /**
     * 获取手机注册验证码成功
     */
    int GET_PHONE_REGISTER_CAPTCHA_SUCCESS = 112;

    /**
     * 获取手机注册验证码失败
     */
    int GET_PHONE_REGISTER_CAPTCHA_ERROR = 113;

    /**
     * 账号注册成功
     */
    int ACCOUNT_REGISTER_SUCCESS = 114;

    /**
     * 账号注册失败
     */
    int ACCOUNT_REGISTER_ERROR = 115;

    /**
     * 发送验证码成功
     */
    int SEND_CAPTCHA_SUCCESS = 116;

    /**
     * 发送验证码失败
     */
    int SEND_CAPTCHA_ERROR = 117;

    /**
     * 修改密码成功
     */
    int CHANGE_PASSWORD_SUCCESS = 118;

    /**
     * 修改密码失败
     */
    int CHANGE_PASSWORD_ERROR = 119;

    /**
     * 修改密码取消
     */
    int CHANGE_PASSWORD_CANCEL = 120;

    /**
     * 支付成功
     */
    int PAY_SUCCESS = 121;

    /**
     * 支付失败
     */
    int PAY_ERROR = 122;

    /**
     * 支付取消
     */
    int PAY_CANCEL = 123;

    /**
     * 账号绑定注册成功
     */
    int ACCOUNT_BIND_REGISTER_SUCCESS = 124;

    /**
     * 手机绑定注册成功
     */
    int PHONE_BIND_REGISTER_SUCCESS = 125;


    /**
     * google支付成功
     */
    int GOOGLE_PAY_SUCCESS = 126;


    /**
     * google支付失败
     */
    int GOOGLE_PAY_ERROR = 127;
}
