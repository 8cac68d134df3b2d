package com.velbevio.weinicaishuicommonbusiness.common.service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The phone's numeric-address check (android.net.InetAddresses.isNumericAddress): true for an IP literal
 * only. Robolectric's own shadow resolves the name, so there a host name such as "localhost" counts as an
 * IP and the OSS SDK refuses an https endpoint with it.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
public class PhoneNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Null, host names such as "localhost" and anything neither dotted-quad shaped nor holding
        // a colon give null, meaning not numeric.
        if (address == null || !(address.matches("\\d{1,3}(\\.\\d{1,3}){3}") || address.contains(":"))) {
            return null;
        }
        try {
            // Only literals get here; a parse that fails also counts as not numeric.
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
