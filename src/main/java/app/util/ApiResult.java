/*
 * Holds the outcome of an API call (status, code, message, error text, typed payload and count)
 * plus UI resource ids and an action, and is filled through a builder. builder() makes a fresh
 * instance and an inner ResultBuilder bound to it. Each setter writes straight into that instance,
 * and build() returns the same object rather than a copy, so setters called after build() still
 * change the returned result. Status starts at 2 and flags at 0 until set.
 */
package app.util;

import android.text.TextUtils;

import app.core.ApiRequest;

public final class ApiResult {
    private int flags = 0;
    private String message;
    /**
     * Defaults to 2, so a result built without setStatus carries that value; getErrorMessage
     * supplies its fallback text only when status is 3.
     */
    private int status = 2;
    private int code;
    private int source;
    private String details;
    private ApiRequest.Type type;
    private Object data;
    private int count;
    private String errorMessage;
    private int title;
    private int messageId;
    private int button;
    private int label;
    private Runnable action;
    private String retry;

    public int getStatus() {
        return status;
    }

    public int getFlags() {
        return flags;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getDetails() {
        return details;
    }

    public Object getData() {
        return data;
    }

    public ApiRequest.Type getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getErrorMessage() {
        // Empty or null stored text is resolved on read: status 3 fills in and keeps the generic
        // "Error", and any other status turns it into null, so an empty string passed to
        // setErrorMessage reads back as null.
        if(TextUtils.isEmpty(errorMessage)) {
            switch (status) {
                case 3:
                    errorMessage = "Error";
                    break;
                default:
                    errorMessage = null;
                    break;
            }
        }

        return errorMessage;
    }

    public int getSource() {
        return source;
    }

    /**
     * string resource ids; 0 when not set
     */
    public int getTitle() {
        return title;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getButton() {
        return button;
    }

    public Runnable getAction() {
        return action;
    }

    /**
     * Non-static inner class, so each builder is tied to one ApiResult; every setter mutates that
     * instance in place and returns this for chaining.
     */
    public final class ResultBuilder {

        public ResultBuilder setSource(int source){
            assignSource(ApiResult.this, source);
            return this;
        }

        public ResultBuilder setStatus(int status){
            assignStatus(ApiResult.this, status);
            return this;
        }

        public ResultBuilder setFlags(int flags){
            assignFlags(ApiResult.this, flags);
            return this;
        }

        public ResultBuilder setCode(int code){
            assignCode(ApiResult.this, code);
            return this;
        }

        public ResultBuilder setMessage(String message){
            assignMessage(ApiResult.this, message);
            return this;
        }

        public ResultBuilder setDetails(String details){
            assignDetails(ApiResult.this, details);
            return this;
        }

        public ResultBuilder setData(Object data){
            assignData(ApiResult.this, data);
            return this;
        }

        public ResultBuilder setType(ApiRequest.Type type){
            assignType(ApiResult.this, type);
            return this;
        }

        public ResultBuilder setCount(int count){
            assignCount(ApiResult.this, count);
            return this;
        }

        public ResultBuilder setErrorMessage(String errorMessage){
            assignErrorMessage(ApiResult.this, errorMessage);
            return this;
        }

        /**
         * Overload taking an int resource id: it fills messageId and leaves the String message set
         * by the other setMessage untouched.
         */
        public ResultBuilder setMessage(int messageId){
            ApiResult.this.messageId = messageId;
            return this;
        }

        public ResultBuilder setTitle(int title){
            ApiResult.this.title = title;
            return this;
        }

        public ResultBuilder setButton(int button){
            ApiResult.this.button = button;
            return this;
        }

        public ResultBuilder setLabel(int label){
            ApiResult.this.label = label;
            return this;
        }

        public ResultBuilder setAction(Runnable action){
            ApiResult.this.action = action;
            return this;
        }

        public ResultBuilder setRetry(String retry){
            ApiResult.this.retry = retry;
            return this;
        }

        /**
         * Private, so builders can only be obtained through ApiResult.builder().
         */
        private ResultBuilder(){}

        public ApiResult build(){return ApiResult.this;}
    }

    private ApiResult(){}

    public static ResultBuilder builder(){
        // Qualified creation binds the new builder to the freshly made ApiResult; since that
        // constructor is private, this is the only way to get either one.
        return new ApiResult().new ResultBuilder();
    }

    /**
     * These package-private static setters are what the builder delegates to; code in app.util can
     * also call them on an already built result.
     */
    static void assignStatus(ApiResult instance, int status){
        instance.status = status;
    }

    static void assignMessage(ApiResult instance, String message){
        instance.message = message;
    }

    static void assignCode(ApiResult instance, int code){
        instance.code = code;
    }

    static void assignSource(ApiResult instance, int source){
        instance.source = source;
    }

    static void assignFlags(ApiResult instance, int flags){
        instance.flags = flags;
    }

    static void assignData(ApiResult instance, Object data){
        instance.data = data;
    }

    static void assignType(ApiResult instance, ApiRequest.Type type){
        instance.type = type;
    }

    static void assignCount(ApiResult instance, int count){
        instance.count = count;
    }

    static void assignErrorMessage(ApiResult instance, String errorMessage){
        instance.errorMessage = errorMessage;
    }

    static void assignDetails(ApiResult instance, String details){
        instance.details = details;
    }
}
