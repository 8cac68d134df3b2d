/* Stand-in for part of the Getui push SDK's internals (com.igexin.push.d.c.n), not served by any registry: a packet
   for the push server, carrying the id (a) of the request it answers. */
package com.igexin.push.d.c;

public class n {

    public long a;
}
