package com.jaltatix.messaging.core.model;

/** One field of a custom form. */
public class FormFieldDto {
}
