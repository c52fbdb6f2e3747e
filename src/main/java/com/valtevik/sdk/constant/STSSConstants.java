/*
 * Holds the SDK's shared settings and lookup tables. The static sdkParams stays null until it is
 * assigned, so code that reads it before then gets null. The two arrays list the permissions and
 * activity class names the SDK expects in the manifest. The three maps share the same ten
 * permission-group keys and give each group a display name, a purpose text and a resource name.
 */
package com.valtevik.sdk.constant;

import com.valtevik.sdk.SDKParams;

import java.util.HashMap;
import java.util.Map;

public class STSSConstants {
    /**
     * Loaded from assets/SDKParams.xml by STSSAggSdk.onAppAttachBaseContext.
     */
    public static SDKParams sdkParams;

    /**
     * Permissions the SDK needs the manifest to request.
     */
    public static final String[] qnAgg_PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.READ_PHONE_STATE"
    };

    /**
     * The SDK's own activities that the manifest must declare.
     */
    public static final String[] qnAgg_ACTIVITYS = {
            "com.valtevik.sdk.defaultSdk.STSSAggAgreePermissActivity",
            "com.valtevik.sdk.defaultSdk.STSSAggGameActivity",
            "com.valtevik.sdk.identify.STSSAggGameIDActivity"
    };

    /**
     * Each map is built with double braces, an anonymous HashMap subclass filled by an instance
     * initializer, so it stays mutable despite final. A put elsewhere changes it for every reader.
     */
    public static final Map<String, String> permissionsName = new HashMap<String, String>() {
        {
            put("CALENDAR", "日历");
            put("CAMERA", "相机");
            put("CONTACTS", "通话记录");
            put("LOCATION", "位置");
            put("MICROPHONE", "麦克风");
            put("SENSORS", "传感器");
            put("SMS", "读写短信");
            put("STORAGE", "读写文件");
            put("PHONE", "手机信息");
            // PHONE_BELOW_O repeats PHONE's entry in all three maps, so both keys resolve to
            // identical name, text and image.
            put("PHONE_BELOW_O", "手机信息");
        }
    };

    /**
     * This map holds the purpose text per group. A key missing here but present in permissionsName
     * gives null from get, so groups must be added to all three maps together.
     */
    public static final Map<String, String> permissionsDesc = new HashMap<String, String>() {
        {
            put("CALENDAR", "应用定点通知信息");
            put("CAMERA", "更换头像功能");
            put("CONTACTS", "拨打电话功能");
            put("LOCATION", "用于社区定位功能");
            put("MICROPHONE", "语音聊天功能");
            put("SENSORS", "使用传感器硬件增强体验");
            put("SMS", "发送或读写信息");
            put("STORAGE", "保存应用数据");
            put("PHONE", "识别设备信息保证账号安全");
            put("PHONE_BELOW_O", "识别设备信息保证账号安全");
        }
    };

    /**
     * The values are resource names, not ids. A name with no matching resource yields id 0 from
     * getIdentifier-style lookups rather than an exception.
     */
    public static final Map<String, String> permissionsImgs = new HashMap<String, String>() {
        {
            put("CALENDAR", "stss_agg_permiss_calendar");
            put("CAMERA", "stss_agg_permiss_camera");
            put("CONTACTS", "stss_agg_permiss_contacts");
            put("LOCATION", "stss_agg_permiss_location");
            put("MICROPHONE", "stss_agg_permiss_michophone");
            put("SENSORS", "stss_agg_permiss_sensors");
            put("SMS", "stss_agg_permiss_sms");
            put("STORAGE", "stss_agg_permiss_storage");
            put("PHONE", "stss_agg_permiss_phone");
            put("PHONE_BELOW_O", "stss_agg_permiss_phone");
        }
    };
}
