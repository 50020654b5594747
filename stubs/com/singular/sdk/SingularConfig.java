// Stand-in for Singular: the api key (the secret signs requests, and none are sent).
package com.singular.sdk;

public class SingularConfig {
    final String apiKey;

    public SingularConfig(String apiKey, String secret) { this.apiKey = apiKey; }

    public SingularConfig withLoggingEnabled() { return this; }

    public SingularConfig withLogLevel(int level) { return this; }
}
