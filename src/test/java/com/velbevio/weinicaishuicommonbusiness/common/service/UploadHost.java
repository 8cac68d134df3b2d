/*
 * Sets up the app side of an upload test in a fixed order. The app host and its server are
 * prepared, and the server's certificate becomes the JVM trust store. The two upload URLs in
 * SharedPreferences are pointed at the server, an activity is started, and a login against the
 * server is run and awaited. prepare returns the server so the test can inspect what was uploaded.
 * image writes small files into the app's files directory, and their contents differ by name.
 */
package com.velbevio.weinicaishuicommonbusiness.common.service;

import android.app.Activity;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.weinicaishuicommonbusiness.common.bean.LoginInfoBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.SiteBean;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.features.login.model.LoginModel;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import standin.server.UploadEndpoints;

/**
 * The host's part of an upload run: the phone trusts the OSS store's certificate (as a CA installed on
 * it), the home config's upload URLs point at the stand-in, a user is logged in through LoginModel
 * with an activity in front.
 */
public final class UploadHost {

    private UploadHost() {
    }

    public static StandInServer prepare(String account) throws Exception {
        StandInServer server = AppHost.prepare();
        trustOss();
        // The trailing true argument is passed to SPUtils.put for both URLs, so both entries are
        // written the same way.
        SPUtils.getInstance().put("get_oss_config_url", server.baseUrl() + "upload/oss/config.json", true);
        SPUtils.getInstance().put("join_pack_url", server.baseUrl() + "upload/joinPack.json", true);
        Robolectric.buildActivity(Activity.class).setup();
        SiteBean site = new SiteBean();
        site.unionId = "site-demo";
        site.domainName = server.hostPort();
        AtomicReference<Object> result = new AtomicReference<>();
        // Success and error both go into the same reference, so the wait below ends on either
        // outcome; only a LoginInfoBean counts as a logged-in user.
        new LoginModel().login(account, "Passw0rd", site, server.baseUrl()).subscribe(result::set, result::set);
        AppHost.waitFor(() -> result.get() != null, 5000);
        if (!(result.get() instanceof LoginInfoBean)) {
            throw new AssertionError("login failed: " + result.get());
        }
        return server;
    }

    /**
     * Builds an empty PKCS12 store, adds the server's certificate as its only entry and writes it
     * to a temp file with a fixed password. The javax.net.ssl trust-store properties are then
     * pointed at that file, so default TLS connections accept the certificate.
     */
    private static void trustOss() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin-oss", UploadEndpoints.certificate());
        File file = File.createTempFile("standin-oss", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static File image(String name) throws Exception {
        // A name without a dot gets .jpg appended, so "a1" becomes a1.jpg; an existing file of
        // that name is overwritten.
        File file = new File(AppHost.app().getFilesDir(), name.contains(".") ? name : name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0});
            // The name sits between fixed leading and trailing bytes, so each file's length
            // depends on its name and can be matched to the uploaded object's size.
            out.write(name.getBytes("UTF-8"));
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }
}
