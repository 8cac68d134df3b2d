/*
 * Declares no fields or methods, so it has no behaviour of its own.
 */
package com.cydavio.library.utils;

public class RxUtils {
}
