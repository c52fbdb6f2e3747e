package com.valtevik.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's HTTP calls to its backend: a form-encoded POST that answers the body as a string.
 * Blocks, so it must run off the main thread.
 */
public class STSSAggHttpUtils {

    /**
     * Throws IOException when the request fails or the server answers an HTTP error.
     */
    public static String httpPost(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append("&");
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : "" + entry.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            in.close();
            return result.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
