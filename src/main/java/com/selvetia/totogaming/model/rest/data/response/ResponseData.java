/*
 * Generic reply envelope around a data payload of type T, with a message and error and description
 * texts.
 */
package com.selvetia.totogaming.model.rest.data.response;

/**
 * The platform's reply envelope; result 0 is the platform's success.
 */
public class ResponseData<T> {

    private boolean success;
    private int result;
    private String message;
    private T data;
    private String errorMessageList;
    private String descList;

    public boolean isSuccess() {
        return success;
    }

    /**
     * This is separate from isSuccess: with result 0 and success false, isSuccessPlatform is true
     * while isSuccess is false.
     */
    public boolean isSuccessPlatform() {
        return result == 0;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getErrorMessageList() {
        return errorMessageList;
    }

    public String getDescList() {
        return descList;
    }
}
