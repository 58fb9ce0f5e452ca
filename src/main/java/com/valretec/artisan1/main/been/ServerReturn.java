/*
 * Envelope for a parsed server reply. HttpUtil.parseServerReturn fills status, message and result,
 * where result holds either a plain string or raw JSON text that callers must parse again into
 * their own types.
 */
package com.valretec.artisan1.main.been;

/**
 * 服务器返回的数据：status、message，以及 result 的 JSON 文本
 */
public class ServerReturn {
    private String status;
    private String message;
    private String result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints all three fields for logging, showing any unset one as null.
        return "ServerReturn{status=" + status + ", message=" + message + ", result=" + result + "}";
    }
}
