/*
 * Checked exception with a message, thrown by DerParser.parse when its element walk fails.
 */
package com.dalleria.mvaccine.crypto;

public final class DerParseException extends Exception {
    public DerParseException(String message) {
        super(message);
    }
}
