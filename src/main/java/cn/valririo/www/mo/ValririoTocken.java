/*
 * Holds the access token, refresh token, access expiry and user id of a sign-in, with plain
 * getters and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** The account's sign-in token, as auth/user/signin/ gives it (a JSON string in its "token" field). */
public class ValririoTocken implements Serializable {
    private String accessToken;
    private String refreshToken;
    /**
     * The expiry stays a string; nothing here parses it or compares it with the clock.
     */
    private String accessTokenExpiresAt;
    /**
     * Kept apart from the account's own userId; nothing here keeps the two equal.
     */
    private long userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
