/*
 * Minimal holder for a user's id and name, both public strings.
 */
package com.velbevio.weinicaishuicommonbusiness.common.bean;

public class User {
    public String id;
    public String name;
}
