/*
 * Declares a public class with no members beyond the implicit no-argument constructor.
 */
package com.misalin.util.retrace;

public class MappingReader {

}
