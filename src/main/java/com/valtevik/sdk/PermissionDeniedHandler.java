/*
 * Listens for a permission denial from the permission helper, logs a warning, and still calls
 * initSDK on the given SDK so setup goes on without that permission.
 */
package com.valtevik.sdk;

import com.valtevik.sdk.permission.helper.PermissionHelper;
import com.valtevik.sdk.utils.STSSAggLog;

class PermissionDeniedHandler implements PermissionHelper.OnPermissionDeniedListener {
        private final STSSAggSdk sdk;

        PermissionDeniedHandler(STSSAggSdk sdk) {
            this.sdk = sdk;
        }

        @Override
        public void onPermissionDenied() {
            STSSAggLog.wLog("STSSAggSdk >>> ", "有权限拒绝");
            sdk.initSDK();
        }
    }
