/*
 * Declares an empty class with no members or behaviour.
 */
package com.velbevio.weinicaishuicommonbusiness.common.api;

public class BaseAPI {
}
