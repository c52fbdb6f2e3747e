// Stand-in for the 9917 SDK (com.game.sdk), a store sign-in and billing SDK that can't be had
// here: plain classes with the members M9917Api uses, plus getters a test reads.
package com.game.sdk.login;

/**
 * Fetches the user's activity status and floating-view setting; here it only counts the requests.
 */
public class UserInfoManager {
    private static UserInfoManager sInstance;
    private int activityStatusCount;
    private int suspensionCount;

    public static synchronized UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    public void getActivityStatus() {
        activityStatusCount++;
    }

    public void getSuspension() {
        suspensionCount++;
    }

    public int getActivityStatusCount() {
        return activityStatusCount;
    }

    public int getSuspensionCount() {
        return suspensionCount;
    }
}
