/* Stand-in for part of the Getui push SDK's internals (com.igexin.push.core.g), not served by any registry: l tells
   whether the push network connection is up. The stand-in has no push server, so it stays false unless set. */
package com.igexin.push.core;

public class g {

    public static boolean l;
}
