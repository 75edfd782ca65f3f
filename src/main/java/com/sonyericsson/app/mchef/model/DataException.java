package com.sonyericsson.app.mchef.model;

import unnamed.MessageException;

/**
 * DataException is an Exception class that is thrown by the Data Access Object
 * to the Facade classes.
 * 
 */
public final class DataException extends MessageException {

    /**
     * Constructor that takes an detail error message as input.
     * 
     * @param s
     *            String
     */
    public DataException(final String s) {
        // The message is passed unchanged to MessageException.
        super(s);
    }

    /**
     * Constructor that used to create empty instance.
     */
    public DataException() {
        // Used with no detail, e.g. by RecordSearch on store errors.
        super();
    }

}
