package com.jaltatix.messaging.core.model;

/** A message as the SDK receives it, e.g. the custom form a form field belongs to. */
public class MessageDto {
}
