/*
 * Answers connectivity questions using the system ConnectivityManager. It reports whether the
 * active network is connected, whether the mobile or Wi-Fi network is up, which kind the active
 * network is, and a short text alias for the current link. Each method fetches the service afresh
 * from the given Context, so no setup or call order is needed. A missing service gives false or
 * the "null" alias. The alias method reads the mobile generation from TelephonyManager and lets a
 * connected Wi-Fi win over it; the two type helpers back the active-network checks.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Description: 网络状态类
 */
public class NetworkUtil {

    /**
     * Private constructor: every member is static, so no instance is ever made.
     */
    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // Looks only at the active network and needs it fully connected, so a network that is
            // still connecting gives false.
            if (null != netInfo && netInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移动网络
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo netInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Asks about the mobile network whether or not it is the active one, and counts
                // connecting as well as connected. Any exception from the lookup is swallowed and
                // the method falls through to false.
                return (null != netInfo && netInfo.isConnectedOrConnecting());
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * wifi网络
     */
    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo netInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Same test for Wi-Fi, except that an exception is printed before false is
                // returned.
                return (null != netInfo && netInfo.isConnectedOrConnecting());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 移动网络
     */
    public static boolean isActiveNetworkMobile(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Checks only the type of the active network, not whether it is connected; any of the
            // five mobile type codes counts.
            if (networkInfo != null && isNetworkTypeMobile(networkInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * WIFI
     */
    public static boolean isActiveNetworkWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && isNetworkTypeWifi(networkInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前网络状态
     *
     * @param context
     * @return wifi，2g，3g，4g，null
     */
    public static String getCurrentNetworkAlias(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts as the text "null", not a null reference. This is also the result when the
        // service is missing or no case matches.
        String alias = NetworkAlias.NETWORK_ALIAS_NULL;
        if (connectivityManager != null) {
            NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The mobile generation is read only when the mobile network is fully connected.
            if (gprs != null && gprs.isConnected()) {
                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephony != null) {
                    // Maps the radio type to a generation: NETWORK_TYPE_HSPA gives "3g" and
                    // NETWORK_TYPE_LTE gives "4g". Any type not listed falls to the default and
                    // gives "null".
                    switch (mTelephony.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            alias = NetworkAlias.NETWORK_ALIAS_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            alias = NetworkAlias.NETWORK_ALIAS_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            alias = NetworkAlias.NETWORK_ALIAS_4G;
                            break;
                        default:
                            alias = NetworkAlias.NETWORK_ALIAS_NULL;
                            break;
                    }
                }
            }
            // Checked after the mobile branch so that it overwrites it: with LTE and Wi-Fi both
            // connected, the result is "wifi".
            if (wifi != null && wifi.isConnected()) {
                alias = NetworkAlias.NETWORK_ALIAS_WIFI;
            }
        }
        return alias;
    }

    /**
     * 网络类型
     */
    public interface NetworkAlias {
        /**
         * Interface fields are implicitly public static final; these five strings are the only
         * values getCurrentNetworkAlias returns.
         */
        String NETWORK_ALIAS_WIFI = "wifi";
        String NETWORK_ALIAS_2G = "2g";
        String NETWORK_ALIAS_3G = "3g";
        String NETWORK_ALIAS_4G = "4g";
        String NETWORK_ALIAS_NULL = "null";
    }

    public static boolean isNetworkTypeMobile(int type) {
        // True for the plain mobile type and the four special-purpose mobile types (DUN, HIPRI,
        // MMS, SUPL); any other type, such as TYPE_WIFI, gives false.
        return type == ConnectivityManager.TYPE_MOBILE ||
                type == ConnectivityManager.TYPE_MOBILE_DUN ||
                type == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                type == ConnectivityManager.TYPE_MOBILE_MMS ||
                type == ConnectivityManager.TYPE_MOBILE_SUPL;
    }

    public static boolean isNetworkTypeWifi(int type) {
        return type == ConnectivityManager.TYPE_WIFI;
    }

}
