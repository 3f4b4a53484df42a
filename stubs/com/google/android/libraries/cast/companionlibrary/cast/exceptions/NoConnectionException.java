// Stand-in for the cast companion library's NoConnectionException (not served).
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class NoConnectionException extends Exception {
}
