package com.nordeRio.knxnetIp.ets;

/**
 * Thrown when an ETS project file can't be validated or imported.
 */
public class EtsImportException extends Exception {
    public EtsImportException(String message) {
        super(message);
    }

    public EtsImportException(String message, Exception cause) {
        super(message, cause);
    }
}
