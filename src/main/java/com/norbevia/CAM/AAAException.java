package com.norbevia.CAM;

/**
 * Exception class which wraps CAM_E_xxxx types of error.
 */
public class AAAException extends Exception implements AAA_Constants {
    public AAAException() {
        super();
    }

    /**
     * Only a message is kept. The exception has no numeric code field.
     */
    public AAAException(String args) {
        super(args);
    }
}
