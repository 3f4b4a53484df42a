// Stand-in for the cast companion library's TransientNetworkDisconnectionException (not served).
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
}
