/*
 * Declares PWUtil as an empty public class with no fields or methods.
 */
package com.obbetor.jdd.util.popupwindow;

public class PWUtil {
}
