package com.jaltatix.messaging.core;

import androidx.annotation.NonNull;

/**
 * Represents an authentication error describing the response status code and the response body
 */
public class AuthenticationError {
    /**
     * Both fields are set once in the constructor and have no setters, so an instance never
     * changes.
     */
    private final int status;
    private final String data;

    public AuthenticationError(int status, String data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Returns the response body when the authentication failed
     *
     * @return the response body when the authentication failed
     */
    public String getData() {
        return data;
    }

    /**
     * Returns status code in http response header
     *
     * @return status code in http response header.
     */
    public int getStatus() {
        return status;
    }

    /**
     * The body is quoted but not escaped, and a null body prints as 'null'.
     */
    @Override
    @NonNull
    public String toString() {
        return "AuthenticationError{" +
                "status=" + status +
                ", data='" + data + '\'' +
                '}';
    }
}
