package com.obbetor.jdd.util;

/**
 * Marker for the classes that declare the default values they use.
 */
public interface DefConstants {
}
