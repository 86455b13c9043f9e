package com.jaltatix.messaging.core;

import android.content.Intent;

import androidx.annotation.NonNull;

/***
 * Conversation can call delegate interface to request some SDK consumer(activity/fragment)
 * call (requestPermissions/startActivity)
 */
public interface ConversationViewDelegate {
    /***
     * SDK requests to call ActivityCompat.requestPermissions()
     * @param permissions to be requested
     */
    void onRequestPermissionsCalled(@NonNull String[] permissions);

    /***
     * SDK requests to call Activity.startActivityForResult
     * @param intent intent to be started
     */
    void onStartActivityCalled(@NonNull Intent intent);

    /** SDK calls host app to allow display its own form to create new conversation. If returns false,
     * the default SDK form will be shown.
     * @return true if host application creates new conversation, displays its own form
     */
    boolean shouldCreateCustomConversationFlow();

    /** SDK calls this method when user taps *Create Conversation* button from
     * initial conversation form. This delegates host application to take
     * action, e.g. set custom navigation behavior.
     */
    void onCreateConversationClick();
}
