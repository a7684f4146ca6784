package com.obbetor.jdd.util;

/**
 * Marker for the classes that declare the lottery ids and play constants they use.
 */
public interface LotConstants {
}
