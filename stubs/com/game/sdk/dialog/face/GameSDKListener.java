// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.dialog.face;

import com.game.sdk.api.event.GameSwitchXHEvent;

/**
 * Told of account events raised by the store SDK: forced logout, account switch, sub-account switch.
 */
public interface GameSDKListener {
    void onWebSocketHeart(String message);

    void onSwitchAccount(boolean switched);

    void onSwitchXhUser(GameSwitchXHEvent event);
}
