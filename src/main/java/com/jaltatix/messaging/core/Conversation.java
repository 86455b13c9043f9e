package com.jaltatix.messaging.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.jaltatix.messaging.core.model.FormFieldDto;
import com.jaltatix.messaging.core.model.MessageDto;
import com.jaltatix.messaging.core.network.BrandMessengerApiClientCallback;
import com.jaltatix.messaging.core.utils.FormValidationListener;
import com.jaltatix.messaging.core.utils.ValidationResponseState;

import java.util.List;

/**
 * Form handling depends on call order: validate fields with validateFormField before submitForm.
 * The upload and postback callbacks are nullable, so a caller may ignore their results.
 */
public interface Conversation extends ConversationDetails {

    /**
     * Adds the {@link Message} to the current list of messages.
     *
     * @param message the {@link Message} message to add
     */
    void addMessage(Message message);

    /**
     * Marks all the messages as read.
     */
    void markAllAsRead();

    /**
     * Updates pending message submit status, as successful
     * or error depending on particular error case.
     *
     * @param message message
     */
    void updateMessageSubmitStatus(Message message);

    /**
     * Removes the {@link Message} from the current list of messages.
     *
     * @param message the {@link Message} message to be removed
     */
    void removeMessage(Message message);

    /**
     * Resend the failed message
     *
     * @param message Failed message from the current list of messages
     * @return Returns message
     */
    @Nullable
    Message retryMessage(@NonNull Message message);

    /**
     * Sends a message in the conversation.
     *
     * @param message the message to send
     */
    void sendMessage(@NonNull Message message);

    /**
     * Sends the typing start message in the conversation.
     */
    void startTyping();

    /**
     * Sends the typing stop message in the conversation.
     */
    void stopTyping();

    /**
     * Declared without a nullability annotation because it returns a primitive boolean.
     */
    boolean isBrandMessengerShown();

    /**
     * Uploads image file to the conversation
     *
     * @param message  The image file message
     * @param callback The callback to get called with upload result, with {@link Message}
     *                 of type image and payload with image information.
     */
    void uploadImage(@NonNull Message message, @Nullable BrandMessengerCallback<Message> callback);

    /**
     * Uploads file to the conversation
     *
     * @param message  The file message
     * @param callback The callback to get called with upload result, with {@link Message}
     *                 of type file and payload with file information.
     */
    void uploadFile(@NonNull Message message, @Nullable BrandMessengerCallback<Message> callback);

    /**
     * Restricted to the library group, so host apps should not call this or brandMessengerHidden()
     * themselves.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void brandMessengerShown();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    void brandMessengerHidden();

    /**
     * Posts a post back optin/out action button
     *
     * @param optinOut Optin/optout button
     * @param callback The callback to get called with SDK response
     */
    void postback(@NonNull MessageAction optinOut, @Nullable BrandMessengerCallback<Void> callback);

    /**
     * Unlike postback, this takes no callback, so a caller gets no result or error from this call.
     */
    void triggerAction(MessageAction action);

    /**
     * Takes no callback either, and the card details come in a CreditCard whose number and
     * security code are plain fields.
     */
    void processPayment(CreditCard creditCard, MessageAction messageAction);

    /**
     * Submits a custom form with updated text field values. Before calling this
     * method make sure to call
     * {@link Conversation#validateFormField(MessageDto, FormFieldDto, String, ValidationResponseState, FormValidationListener)}.
     * for at least the last field, to ensure the field value has passed validation
     * rules. Calling this method will automatically submit the custom text
     * form response back to the platform.
     *
     * @param formId   form id of the custom text form
     * @param fields   list of form fields
     * @param callback consumer side callback
     */
    void submitForm(String formId, List<FormFieldDto> fields, BrandMessengerApiClientCallback<Void> callback);

    /**
     * Validates a form field for any local validation rules. In case any
     * local validation issue is found, error message will be added to
     * the validation response state.
     * <p>
     * In case text field did not pass local validation rules then
     * {@link Conversation#submitForm(String, List, BrandMessengerApiClientCallback)}
     * will fail to submit the whole form to the platform.
     *
     * @param form          custom form message where text field belongs to
     * @param field         form text field
     * @param value         current value of the form field, for which local
     *                      validation has been triggered
     * @param state         holder object for the field validation result, if any
     * @param validationListener field validation listener
     */
    void validateFormField(MessageDto form,
                           FormFieldDto field,
                           String value,
                           ValidationResponseState state,
                           FormValidationListener validationListener);

    /**
     * Returns void and takes no callback, so the summary is not handed back by this call.
     */
    void loadCardSummary();
}
