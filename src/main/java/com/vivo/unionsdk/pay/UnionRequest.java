package com.vivo.unionsdk.pay;

import java.util.Map;

/**
 * 通用的请求接口。
 */
public abstract class UnionRequest {

    /**
     * 获取请求的appId
     *
     * @return 该请求的appId
     */
    public abstract String getAppId();

    /**
     * 获取请求的密钥。
     *
     * @return 该请求的密钥
     */
    public abstract String getToken();

    /**
     * 设置密钥
     *
     * @param token 密钥
     */
    public abstract void setToken(String token);

    /**
     * 转为map对象
     *
     * @return 该请求参数的map对象
     */
    public abstract Map getParams();

    /**
     * 获取请求中的参数
     *
     * @return 请求中的参数
     */
    public abstract String toString();

    /**
     * 验证请求是否有效。
     *
     * @return 是否合法
     */
    public abstract boolean isValid();
}
