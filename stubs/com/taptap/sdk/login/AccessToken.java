package com.taptap.sdk.login;

/**
 * Stand-in for TapTap's access token: holds the values it was built with.
 */
public class AccessToken {
    private final String kid;
    private final String macKey;
    private final String macAlgorithm;

    public AccessToken(String kid, String macKey, String macAlgorithm) {
        this.kid = kid;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
