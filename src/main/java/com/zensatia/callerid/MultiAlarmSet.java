/*
 * Declares an empty public class with no fields or methods.
 */
package com.zensatia.callerid;

public class MultiAlarmSet {
}
