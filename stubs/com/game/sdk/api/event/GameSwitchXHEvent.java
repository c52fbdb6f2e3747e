// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.api.event;

/**
 * Raised when the user switches to another sub-account; carries that sub-account's name.
 */
public class GameSwitchXHEvent {
    private String mLoginXhBean;

    public GameSwitchXHEvent(String loginXhBean) {
        this.mLoginXhBean = loginXhBean;
    }

    public String getmLoginXhBean() {
        return mLoginXhBean;
    }
}
