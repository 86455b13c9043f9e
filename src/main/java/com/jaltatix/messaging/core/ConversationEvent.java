/*
 * Read-only serializable view over one conversation event record, where each getter returns one
 * value from the wrapped record and the last-read value is turned into a Date by a utility before
 * being returned.
 */
package com.jaltatix.messaging.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltatix.messaging.core.model.ConversationEventDto;

import java.io.Serializable;
import java.util.Date;

public final class ConversationEvent implements Serializable {
    @NonNull
    private final ConversationEventDto dto;

    /**
     * Package-private, so instances are created only inside this package, and the record is kept
     * by reference and never replaced.
     */
    ConversationEvent(@NonNull ConversationEventDto dto) {
        this.dto = dto;
    }

    @Nullable
    public String getAvatarUrl() {
        return dto.a();
    }

    @NonNull
    public String getConversationId() {
        return dto.b();
    }

    @Nullable
    public Date getLastRead() {
        return com.jaltatix.messaging.core.utils.f.a(dto.c());
    }

    @Nullable
    public String getName() {
        return dto.d();
    }

    @Nullable
    public String getRole() {
        return dto.e();
    }

    @NonNull
    public ConversationEventType getType() {
        return dto.f();
    }

    @Nullable
    public String getUserId() {
        return dto.g();
    }

}
