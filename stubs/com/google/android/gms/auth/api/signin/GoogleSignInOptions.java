// Stand-in for Google sign-in: the id-token client id asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);
    final String clientId;

    private GoogleSignInOptions(String clientId) { this.clientId = clientId; }

    public static class Builder {
        private String clientId;

        public Builder(GoogleSignInOptions base) { clientId = base.clientId; }

        public Builder requestIdToken(String id) { clientId = id; return this; }

        /**
         * A no-op here; the real builder requests the email scope.
         */
        public Builder requestEmail() { return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(clientId); }
    }
}
