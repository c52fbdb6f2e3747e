package com.valtevik.sdk.constant;

import java.util.HashMap;

/**
 * Maps each permission kind key to the purpose shown to the user. PHONE_BELOW_O shares PHONE's
 * text.
 */
class STSSConstants$2 extends HashMap<String, String> {
    STSSConstants$2() {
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
}
