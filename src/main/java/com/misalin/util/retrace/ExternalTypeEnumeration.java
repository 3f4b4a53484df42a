/*
 * Declares a package-private class with no fields or methods.
 */
package com.misalin.util.retrace;

class ExternalTypeEnumeration {

}
