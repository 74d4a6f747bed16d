/*
 * Declares a public class that has no fields or methods.
 */
package com.weldetec.pink.common;

public class KiSharedPref {
}
