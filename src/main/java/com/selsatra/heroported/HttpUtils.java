/*
 * Small HTTP helpers used by order creation and order reporting. buildQuery turns a parameter map
 * into a form body, and postRequest sends that body with a POST and returns the response text.
 * Keys are sorted case-insensitively first, so the same map always produces the same body.
 * postRequest never throws; any failure is logged and the caller sees an empty or partial result
 * string.
 */
package com.selsatra.heroported;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtils {

    /**
     * Copies the map into a TreeMap ordered by lower-cased keys, so {b, A, c} iterates as A, b, c.
     * Keys that differ only in case compare equal, so only one entry survives: it keeps the first
     * key inserted and takes the value of the later one.
     */
    private static TreeMap<String, String> toSortedMap(Map<String, String> map) {
        final TreeMap<String, String> result = new TreeMap<String, String>(new Comparator<String>() {

            public int compare(String o1, String o2) {
                return o1.toLowerCase().compareTo(o2.toLowerCase());
            }

        });

        for (Map.Entry<String, String> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    // 参数总是按键名（忽略大小写）排序，encode 决定是否对值做 URL 编码
    public static String buildQuery(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
        // hasParam puts '&' before every pair except the first, so {b=2, a=1} gives a=1&b=2, and
        // an empty map gives an empty string. Only values are URL-encoded, never keys. A null
        // value makes URLEncoder throw when encode is true, and appends the text null when it is
        // false.
        boolean hasParam = false;
        StringBuilder query = new StringBuilder("");

        for (Map.Entry<String, String> entry : toSortedMap(params).entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            if (hasParam) {
                query.append("&");
            } else {
                hasParam = true;
            }

            query.append(name).append("=");

            if (encode) {
                query.append(URLEncoder.encode(value, "utf-8"));
            } else {
                query.append(value);
            }
        }

        return query.toString();
    }

    /**
     * Copies every header whose key and value are both non-empty, then sets the accept and
     * connection headers itself.
     */
    public static String postRequest(String urlStr, String param, Map<String, String> header) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";

        try {
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            if (header != null && header.size() > 0) {
                Iterator iterator = header.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> it = (Map.Entry) iterator.next();
                    if (!TextUtils.isEmpty(it.getKey()) && !TextUtils.isEmpty(it.getValue())) {
                        conn.setRequestProperty(it.getKey(), it.getValue());
                    }
                }
            }
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            // setDoOutput(true) allows getOutputStream to be used for the body; on an HTTP
            // connection it also turns the request into a POST.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = new PrintWriter(conn.getOutputStream());
            out.print(param);
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String line;
            // Lines are joined with no separator, so line breaks in the response are dropped; a
            // JSON body still parses.
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw, is only
            // logged. The caller then gets whatever was read before the failure, which is an empty
            // string if nothing was read.
            Log.e("Util", "error=" + e.toString());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }

        }

        return result;
    }
}
