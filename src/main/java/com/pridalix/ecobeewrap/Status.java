/*
 * The fields have no setters and can only be filled reflectively; @Keep stops shrinking tools from
 * removing or renaming them.
 */
package com.pridalix.ecobeewrap;

import androidx.annotation.Keep;

/**
 * The "status" object of an ecobee response: code 0 means success, any other code comes with a
 * message.
 */
@Keep
public class Status {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
