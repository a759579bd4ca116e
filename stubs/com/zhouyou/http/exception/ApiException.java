// Small replacement for RxEasyHttp (com.zhouyou.http): the one error type requests report.
package com.zhouyou.http.exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;

public class ApiException extends Exception {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        // Every IOException becomes NETWORK_ERROR here, while RxEasyHttp gives timeout, SSL and
        // unknown-host failures codes of their own.
        if (e instanceof IOException) return new ApiException(e, NETWORK_ERROR);
        if (e instanceof JSONException || e instanceof ClassCastException) return new ApiException(e, PARSE_ERROR);
        return new ApiException(e, UNKNOWN);
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + "}";
    }
}
