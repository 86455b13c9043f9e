/*
 * Immutable record of one conversation event, with all seven values fixed in the constructor. The
 * one-letter accessors a() to g() return the values in the constructor's parameter order. Any
 * value may be null, because the constructor checks none of them.
 */
package com.jaltatix.messaging.core.model;

import com.jaltatix.messaging.core.ConversationEventType;

import java.io.Serializable;

/**
 * A conversation event as the SDK receives it. c() is the last-read time in milliseconds since
 * the epoch (null when unknown); utils.f turns it into a Date.
 */
public class ConversationEventDto implements Serializable {
    private final String avatarUrl;
    private final String conversationId;
    /**
     * A boxed Long, so null can mean unknown; f.a turns a null here into a null Date rather than
     * throwing.
     */
    private final Long lastRead;
    private final String name;
    private final String role;
    private final ConversationEventType type;
    private final String userId;

    public ConversationEventDto(String avatarUrl, String conversationId, Long lastRead, String name,
                                String role, ConversationEventType type, String userId) {
        this.avatarUrl = avatarUrl;
        this.conversationId = conversationId;
        this.lastRead = lastRead;
        this.name = name;
        this.role = role;
        this.type = type;
        this.userId = userId;
    }

    public String a() {
        return avatarUrl;
    }

    public String b() {
        return conversationId;
    }

    public Long c() {
        return lastRead;
    }

    public String d() {
        return name;
    }

    public String e() {
        return role;
    }

    public ConversationEventType f() {
        return type;
    }

    public String g() {
        return userId;
    }
}
