/*
 * Reads two assets XML files into attribute maps and builds the channel's plugins by reflection.
 * loadPluginInfo must run before loadPlugin, because it fills in the user and pay class names that
 * loadPlugin instantiates. getUserPlugin and getPayPlugin return null until loadPlugin has run. A
 * missing or unreadable file gives an empty map, so no pay plugin is built and the default user
 * channel serves. The single instance is created lazily, without locking.
 */
package com.valtevik.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.valtevik.sdk.SDKParams;
import com.valtevik.sdk.STSSAggSdk;
import com.valtevik.sdk.adapter.STSSAggUserAdapter;
import com.valtevik.sdk.defaultSdk.STSSAggDefaultAggUser;
import com.valtevik.sdk.qnInterface.ISTSSAggPay;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the channel's plugin names (assets/plugin_config.xml) and parameters
 * (assets/SDKParams.xml), and builds the plugins.
 */
public class PluginFactory {
    private static PluginFactory instance;
    private String userPluginName;
    private String payPluginName;
    private STSSAggUserAdapter userPlugin;
    private ISTSSAggPay payPlugin;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * One attribute value of each element named tag in an assets XML file, keyed by another attribute.
     */
    private Map<String, String> readAssetXml(Context context, String file, String tag, String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                    // A later element with the same key attribute replaces the earlier one, and an
                    // element lacking the key attribute is stored under a null key.
                    map.put(parser.getAttributeValue(null, key), parser.getAttributeValue(null, value));
                }
            }
        } catch (Exception e) {
            // The error is only logged, so the caller gets whatever entries were read before the
            // failure.
            STSSAggLog.eLog("PluginFactory", file + " 读取失败：" + e);
        }
        return map;
    }

    public void loadPluginInfo(Context context) {
        Map<String, String> plugins = readAssetXml(context, "plugin_config.xml", "plugin", "type", "name");
        userPluginName = plugins.get("user");
        payPluginName = plugins.get("pay");
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(readAssetXml(context, "SDKParams.xml", "param", "name", "value"));
    }

    /**
     * Builds the plugins with the current activity; without a user plugin the SDK's default
     * channel serves.
     */
    public void loadPlugin() {
        Activity activity = STSSAggSdk.getInstance().getContext();
        try {
            if (payPluginName != null) {
                // The pay plugin is built first; if it throws, the user plugin is not built in
                // this call and keeps its earlier value.
                payPlugin = (ISTSSAggPay) newPlugin(payPluginName, activity);
            }
            userPlugin = userPluginName == null ? new STSSAggDefaultAggUser(activity)
                    : (STSSAggUserAdapter) newPlugin(userPluginName, activity);
        } catch (Exception e) {
            STSSAggLog.eLog("PluginFactory", "插件加载失败：" + e);
        }
    }

    /**
     * Prefers a constructor taking the Activity and falls back to the no-argument one only when
     * that constructor is absent; any other failure, including a missing class, propagates to
     * loadPlugin.
     */
    private Object newPlugin(String name, Activity activity) throws Exception {
        Class<?> clazz = Class.forName(name);
        try {
            return clazz.getConstructor(Activity.class).newInstance(activity);
        } catch (NoSuchMethodException e) {
            return clazz.newInstance();
        }
    }

    public STSSAggUserAdapter getUserPlugin() {
        return userPlugin;
    }

    public ISTSSAggPay getPayPlugin() {
        return payPlugin;
    }
}
