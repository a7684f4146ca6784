package com.obbetor.jdd.util;

/**
 * Declares no members; sorting lives in the JCxhlbSortList$1 comparator.
 */
public class JCxhlbSortList {

}
