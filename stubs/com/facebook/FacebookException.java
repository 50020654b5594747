// Stand-in for Facebook: a failed login, with the reason as its message.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) { super(message); }
}
