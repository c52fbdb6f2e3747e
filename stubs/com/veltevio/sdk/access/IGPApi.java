// Stand-in for GuoPan's access layer (com.veltevio.sdk), a channel sign-in and billing SDK that
// can't be had here: plain classes with only the members GuoPanSdk and M9917Api use.
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The channel api the game drives; GPApiFactory hands out its store bridge.
 */
public interface IGPApi {
    void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);

    void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv);

    void login(Activity activity, IGPUserObsv obsv);

    void reLogin(Context context, IGPUserObsv obsv);

    String getLoginUin();

    String getLoginToken();

    void buy(GPSDKGamePayment payParam, IGPPayObsv obsv);

    void logout();

    void exit(IGPExitObsv obsv);

    void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv);

    void queryCertInfo(IGPQueryCertInfoObsv obsv);

    void openCertWindow(IGPOpenCertWindowObsv obsv);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);
}
