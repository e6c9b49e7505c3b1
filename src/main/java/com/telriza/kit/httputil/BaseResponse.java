package com.telriza.kit.httputil;

/**
 * 服务端应答 {"code": 1, "message": "...", "result": ..., "count": 0}：code 1 成功，0 失败，-1 登录成功但仍是默认密码；
 * result 原样保留（对象、数组或文本），调用方用 toString() 再解析。data 是应答里的 data 字段；
 * ObservableDecorator.decorateHttp(observable, clazz) 把 result 解析成 List<clazz> 放进 data。
 */
public class BaseResponse {

    private int code;
    private String message;
    private Object result;
    private Object data;
    private int count;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
