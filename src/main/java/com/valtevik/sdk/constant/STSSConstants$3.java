package com.valtevik.sdk.constant;

import java.util.HashMap;

/**
 * Maps each permission kind key to a drawable name looked up at runtime. A value must match a
 * resource name exactly, or no icon is found.
 */
class STSSConstants$3 extends HashMap<String, String> {
    STSSConstants$3() {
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
}
