/*
 * No-op base for ConversationViewDelegate, so a host overrides only the callbacks it needs.
 */
package com.jaltatix.messaging.core;

import android.content.Intent;

import androidx.annotation.NonNull;

public abstract class ConversationViewDelegateAdapter implements ConversationViewDelegate {

    @Override
    public void onRequestPermissionsCalled(@NonNull String[] permissions) {
    }

    @Override
    public void onStartActivityCalled(@NonNull Intent intent) {
    }

    @Override
    public boolean shouldCreateCustomConversationFlow() {
        return false;
    }

    @Override
    public void onCreateConversationClick() {
    }

}
