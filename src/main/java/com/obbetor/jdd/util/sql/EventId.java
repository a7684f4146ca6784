/*
 * Declares EventId as an empty public class with no fields or methods.
 */
package com.obbetor.jdd.util.sql;

public class EventId{
}
