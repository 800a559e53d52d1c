/*
 * Gson fills these fields from the answer. With no setters, a missing success reads as false and a
 * missing message or data as null. data stays untyped, so HttpUtil can turn it afterwards into
 * whatever bean or list the caller asks for.
 */
package com.calmeria.shuoditeacher.networkutil;

/**
 * The server's answer to every action: {"success": true|false, "message": "...", "data": ...}.
 * data is a string (common/getAuthCode, teacher/intro), an object, a list, or absent.
 */
public class HttpResult {
    private boolean success;
    private String message;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
