// Stand-in for the networking library's request error (com.androidnetworking.error.ANError): the error body,
// the HTTP code (0 when no reply came) and a detail.
package com.androidnetworking.error;

public class ANError {
    private final String body;
    private final int code;
    private final String detail;

    public ANError(String body, int code, String detail) {
        this.body = body;
        this.code = code;
        this.detail = detail;
    }

    public String getErrorBody() { return body; }

    public int getErrorCode() { return code; }

    public String getErrorDetail() { return detail; }

    @Override
    public String toString() {
        return "ANError{code=" + code + ", detail=" + detail + ", body=" + body + "}";
    }
}
