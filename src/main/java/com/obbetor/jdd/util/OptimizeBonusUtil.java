/*
 * Declares an empty class that holds no fields, methods or state.
 */
package com.obbetor.jdd.util;

public class OptimizeBonusUtil {
}
