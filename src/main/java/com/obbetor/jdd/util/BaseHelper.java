package com.obbetor.jdd.util;

/**
 * 窗口Helper
 *
 */
public class BaseHelper {

}
