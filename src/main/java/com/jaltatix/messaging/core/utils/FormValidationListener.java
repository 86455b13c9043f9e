/*
 * Single-method callback that receives the ValidationResponseState of a finished form field
 * validation.
 */
package com.jaltatix.messaging.core.utils;

/** Told the result of a form field validation. */
public interface FormValidationListener {
    void onFormValidated(ValidationResponseState state);
}
