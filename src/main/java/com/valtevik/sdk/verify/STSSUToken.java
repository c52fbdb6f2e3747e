package com.valtevik.sdk.verify;

/**
 * The backend's answer to a login auth. A failed auth has isSuc() false and no token.
 */
public class STSSUToken {
    private boolean suc;
    private String token;
    private String game_uid;
    private String channel_uid;

    public STSSUToken(boolean suc, String token, String game_uid, String channel_uid) {
        this.suc = suc;
        this.token = token;
        this.game_uid = game_uid;
        this.channel_uid = channel_uid;
    }

    public boolean isSuc() {
        return suc;
    }

    public String getToken() {
        return token;
    }

    public String getGame_uid() {
        return game_uid;
    }

    public String getChannel_uid() {
        return channel_uid;
    }
}
