/*
 * Static helpers that pick apart URL strings, mostly through java.net.URL: the host when it is an
 * IP literal, the port, the query parameters, the text between the second and third slash, and the
 * path. addParam combines these to rebuild a URL with one more query parameter. Failures are
 * caught and turned into fallback values instead of being thrown.
 */
package com.cydavio.library.utils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlUtils {

    public static String getIp(String url) {

        String IP = "";
        try {
            URL myUrl = new URL(url);
            String host = myUrl.getHost();
            IP = host;
            if (!RegexUtils.isIP(IP)) {
                IP = "";
                throw new IllegalStateException("非 ip url");
            }
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
        return IP;
    }

    public static boolean isContainIp(String url) {
        return ObjectUtils.isNotEmpty(getIp(url));
    }

    /**
     * URL.getPort returns -1 when no port is written, and a malformed URL also leaves -1, so the
     * result is "8080" or "-1".
     */
    public static String getPort(String url) {
        int port = -1;
        try {
            URL myUrl = new URL(url);
            port = myUrl.getPort();
        } catch (Exception e) {
        }
        return port + "";
    }

    public static String getIpPort(String url) {
        return getIp(url) + ":" + getPort(url);
    }

    /**
     * With no scheduler, the whole chain runs synchronously inside subscribe, so the consumer has
     * run before this method returns. A URL without a query makes fromCallable emit null and fail,
     * and the error handler then passes the still-empty map. Each piece is split at its first '=';
     * pieces without one are skipped, and a repeated key keeps its last value.
     */
    public static void getParams(String url, Consumer<HashMap<String, String>> consumer) {
        final HashMap<String, String> param = new HashMap<>(10);

        Observable.fromCallable(() -> new URL(url).getQuery())
                .flatMap((Function<String, ObservableSource<String>>) s -> Observable.fromArray(s.split("&")))
                .doOnNext(s -> {
                    String[] pair = s.split("=", 2);
                    if (pair.length == 2) {
                        param.put(pair[0], pair[1]);
                    }
                }).toList().map((Function<List<String>, HashMap<String, String>>) strings -> param)
                .subscribe(consumer, throwable -> consumer.accept(param)).dispose();
    }

    public static String getDomain(String url) {

        int i;
        int start = 0;
        int end = url.length();
        int slashCount = 0;
        for (i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                slashCount++;
                if (slashCount == 2) {
                    start = i;

                } else if (slashCount == 3) {
                    end = i;

                }
            }
        }
        return url.substring(start + 1, end);

    }

    public static String addParam(String url, String key, String value) {
        // Scheme up to "//", then domain, path and '?'. Because getParams calls back
        // synchronously, the appended parameters are already in place when toString runs.
        StringBuilder httpUrl = new StringBuilder(url.substring(0, url.indexOf("//") + 2) + getDomain(url) + getPath(url) + "?");
        getParams(url, stringStringHashMap -> {
            String params = "";
            for (Map.Entry<String, String> stringStringEntry : stringStringHashMap.entrySet()) {
                params += stringStringEntry.getKey() + "=" + stringStringEntry.getValue() + "&";
            }
            params += key + "=" + value;
            httpUrl.append(params);
        });
        return httpUrl.toString();
    }

    public static String getPath(String url) {
        String path = "/";
        try {
            URL myUrl = new URL(url);
            // URL.getPath returns "" when the URL has no path; the "/" default is kept only if the
            // URL is malformed.
            path = myUrl.getPath();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return path;
    }


}
