/* Stand-in for part of the Getui push SDK's internals (com.igexin.push.core.d_2), not served by any registry: the
   state of the connection owner; callbacks act only while it is active. */
package com.igexin.push.core;

public enum d_2 {
    active,
    stopped
}
