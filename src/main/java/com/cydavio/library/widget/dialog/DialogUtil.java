/*
 * Declares an empty public class that has no fields or methods.
 */
package com.cydavio.library.widget.dialog;

public class DialogUtil {
}
