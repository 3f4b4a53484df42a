/*
 * Declares a public interface with no methods, so implementing it requires nothing.
 */
package com.misalin.util.retrace;

public interface MappingProcessor {

}
