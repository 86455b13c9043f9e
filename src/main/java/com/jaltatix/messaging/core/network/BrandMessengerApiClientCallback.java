package com.jaltatix.messaging.core.network;

/** Callback of an API client call returning a T. */
public interface BrandMessengerApiClientCallback<T> {
}
