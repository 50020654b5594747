// Stand-in for Play Billing: the response code and debug message of one answer.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int code, String message) { responseCode = code; debugMessage = message; }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private int code;
        private String message = "";

        public Builder setResponseCode(int c) { code = c; return this; }

        public Builder setDebugMessage(String m) { message = m; return this; }

        public BillingResult build() { return new BillingResult(code, message); }
    }
}
