package com.valtevik.sdk;

/**
 * Passed to ISdkListener.onInitResult once the channel and the addresses are ready.
 */
public class InitResult {
    private boolean isSupportSwitchAccount;

    public InitResult(boolean isSupportSwitchAccount) {
        this.isSupportSwitchAccount = isSupportSwitchAccount;
    }

    public boolean isSupportSwitchAccount() {
        return isSupportSwitchAccount;
    }
}
