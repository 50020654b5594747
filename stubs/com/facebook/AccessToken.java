// Stand-in for Facebook: a login's access token, and the current one.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    public String getApplicationId() { return applicationId; }

    public static AccessToken getCurrentAccessToken() { return current; }

    /**
     * Just a field; Facebook's SDK also caches and broadcasts the change.
     */
    public static void setCurrentAccessToken(AccessToken token) { current = token; }
}
