package com.jaltatix.messaging.core.utils;

/** Holder of a form field's validation result. */
public class ValidationResponseState {
}
