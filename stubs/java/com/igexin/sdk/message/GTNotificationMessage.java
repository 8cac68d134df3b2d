/* Stand-in for the Getui push SDK's GTNotificationMessage (com.igexin.sdk.message), not served by any registry: a
   notification message; the receiver reads none of its fields and the stand-in shows no notifications. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
