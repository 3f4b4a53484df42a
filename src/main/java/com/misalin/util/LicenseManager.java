/*
 * Declares an empty public class with no fields or methods.
 */
package com.misalin.util;

public class LicenseManager {
}
