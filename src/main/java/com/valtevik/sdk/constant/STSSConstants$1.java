package com.valtevik.sdk.constant;

import java.util.HashMap;

/**
 * Maps each permission kind key to a short display name. PHONE_BELOW_O shares PHONE's name.
 */
class STSSConstants$1 extends HashMap<String, String> {
    STSSConstants$1() {
        put("CALENDAR", "日历");
        put("CAMERA", "相机");
        put("CONTACTS", "通话记录");
        put("LOCATION", "位置");
        put("MICROPHONE", "麦克风");
        put("SENSORS", "传感器");
        put("SMS", "读写短信");
        put("STORAGE", "读写文件");
        put("PHONE", "手机信息");
        put("PHONE_BELOW_O", "手机信息");
    }
}
