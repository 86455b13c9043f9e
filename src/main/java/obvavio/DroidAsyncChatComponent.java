/*
 * Bridges the messaging library's message-modifier and conversation delegate interfaces to a
 * managed peer object in the Mono for Android runtime. Loading the class registers the native
 * entry points. Creating an instance binds it to its managed counterpart. After that, each
 * interface callback the library invokes is passed unchanged to a private native method, and any
 * return value comes back unchanged. No state is kept on the Java side except the reference list
 * used by the runtime's garbage-collection bridge, so all message-modifying and event-handling
 * logic lives in the managed type named in the registration strings.
 */
package obvavio;

public class DroidAsyncChatComponent
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.jaltatix.messaging.core.MessageModifierDelegate,
		com.jaltatix.messaging.core.ConversationDelegate
{
/** @hide */
	public static final String __md_methods;
	static {
		// Holds one newline-terminated entry per native method. Each entry has four
		// colon-separated fields: the native method name, its JNI signature, the managed handler
		// getter, and the managed invoker type with its assembly. The trailing empty string only
		// closes the concatenation. A method renamed or retyped here without matching its native
		// declaration below would leave that call unbound.
		__md_methods = 
			"n_beforeDisplay:(Lcom/jaltatix/messaging/core/ConversationDetails;Lcom/jaltatix/messaging/core/Message;)Lcom/jaltatix/messaging/core/Message;:GetBeforeDisplay_Lcom_jaltatix_messaging_core_ConversationDetails_Lcom_jaltatix_messaging_core_Message_Handler:Com.Jaltatix.Messaging.Core.IMessageModifierDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_beforeNotification:(Ljava/lang/String;Lcom/jaltatix/messaging/core/Message;)Lcom/jaltatix/messaging/core/Message;:GetBeforeNotification_Ljava_lang_String_Lcom_jaltatix_messaging_core_Message_Handler:Com.Jaltatix.Messaging.Core.IMessageModifierDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_beforeSend:(Lcom/jaltatix/messaging/core/ConversationDetails;Lcom/jaltatix/messaging/core/Message;)Lcom/jaltatix/messaging/core/Message;:GetBeforeSend_Lcom_jaltatix_messaging_core_ConversationDetails_Lcom_jaltatix_messaging_core_Message_Handler:Com.Jaltatix.Messaging.Core.IMessageModifierDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onBrandMessengerConnectionStatusChanged:(Lcom/jaltatix/messaging/core/BrandMessengerConnectionStatus;)V:GetOnBrandMessengerConnectionStatusChanged_Lcom_jaltatix_messaging_core_BrandMessengerConnectionStatus_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onBrandMessengerHidden:()V:GetOnBrandMessengerHiddenHandler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onBrandMessengerShown:()V:GetOnBrandMessengerShownHandler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onCardSummaryLoaded:(Lcom/jaltatix/messaging/core/CardSummary;)V:GetOnCardSummaryLoaded_Lcom_jaltatix_messaging_core_CardSummary_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onConversationEventReceived:(Lcom/jaltatix/messaging/core/ConversationEvent;)V:GetOnConversationEventReceived_Lcom_jaltatix_messaging_core_ConversationEvent_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onConversationsListUpdated:(Ljava/util/List;)V:GetOnConversationsListUpdated_Ljava_util_List_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onInitializationStatusChanged:(Lcom/jaltatix/messaging/core/InitializationStatus;)V:GetOnInitializationStatusChanged_Lcom_jaltatix_messaging_core_InitializationStatus_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onLoginComplete:(Lcom/jaltatix/messaging/core/LoginResult;)V:GetOnLoginComplete_Lcom_jaltatix_messaging_core_LoginResult_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onLogoutComplete:(Lcom/jaltatix/messaging/core/LogoutResult;)V:GetOnLogoutComplete_Lcom_jaltatix_messaging_core_LogoutResult_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onMessageSent:(Lcom/jaltatix/messaging/core/Message;Lcom/jaltatix/messaging/core/MessageUploadStatus;)V:GetOnMessageSent_Lcom_jaltatix_messaging_core_Message_Lcom_jaltatix_messaging_core_MessageUploadStatus_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onMessagesReceived:(Lcom/jaltatix/messaging/core/Conversation;Ljava/util/List;)V:GetOnMessagesReceived_Lcom_jaltatix_messaging_core_Conversation_Ljava_util_List_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onMessagesReset:(Lcom/jaltatix/messaging/core/Conversation;Ljava/util/List;)V:GetOnMessagesReset_Lcom_jaltatix_messaging_core_Conversation_Ljava_util_List_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onPaymentProcessed:(Lcom/jaltatix/messaging/core/MessageAction;Lcom/jaltatix/messaging/core/PaymentStatus;)V:GetOnPaymentProcessed_Lcom_jaltatix_messaging_core_MessageAction_Lcom_jaltatix_messaging_core_PaymentStatus_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_onUnreadCountChanged:(Lcom/jaltatix/messaging/core/Conversation;I)V:GetOnUnreadCountChanged_Lcom_jaltatix_messaging_core_Conversation_IHandler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"n_shouldTriggerAction:(Lcom/jaltatix/messaging/core/MessageAction;)Z:GetShouldTriggerAction_Lcom_jaltatix_messaging_core_MessageAction_Handler:Com.Jaltatix.Messaging.Core.IConversationDelegateInvoker, Aviva.Mobile.Components.Bindings.Jaltatix.Droid\n" +
			"";
		// Runs once, when the class is initialised, which is before any instance exists or any
		// native method can be called. It associates this Java class with the managed type name
		// and binds the entries above to their managed handlers.
		mono.android.Runtime.register ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent, Aviva.Mobile.Components.Droid", DroidAsyncChatComponent.class, __md_methods);
	}


	public DroidAsyncChatComponent ()
	{
		super ();
		// Activation runs only when exactly this class is constructed. A Java subclass fails the
		// check and skips this call, so a second managed peer is not created for the same object.
		if (getClass () == DroidAsyncChatComponent.class) {
			// The empty signature string selects the managed parameterless constructor, and the
			// empty argument array matches it.
			mono.android.TypeManager.Activate ("Aviva.Mobile.Components.Droid.AsyncChat.DroidAsyncChatComponent, Aviva.Mobile.Components.Droid", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * Returns whatever Message the managed handler produces for the conversation details and
	 * message. This Java layer neither inspects nor replaces the result.
	 */
	public com.jaltatix.messaging.core.Message beforeDisplay (com.jaltatix.messaging.core.ConversationDetails p0, com.jaltatix.messaging.core.Message p1)
	{
		return n_beforeDisplay (p0, p1);
	}

	private native com.jaltatix.messaging.core.Message n_beforeDisplay (com.jaltatix.messaging.core.ConversationDetails p0, com.jaltatix.messaging.core.Message p1);


	/**
	 * Same pass-through as beforeDisplay, but the first argument is a String rather than
	 * conversation details, matching the "Ljava/lang/String;" signature in the table.
	 */
	public com.jaltatix.messaging.core.Message beforeNotification (java.lang.String p0, com.jaltatix.messaging.core.Message p1)
	{
		return n_beforeNotification (p0, p1);
	}

	private native com.jaltatix.messaging.core.Message n_beforeNotification (java.lang.String p0, com.jaltatix.messaging.core.Message p1);


	/**
	 * Returns the managed handler's Message unchanged, in the same way as beforeDisplay.
	 */
	public com.jaltatix.messaging.core.Message beforeSend (com.jaltatix.messaging.core.ConversationDetails p0, com.jaltatix.messaging.core.Message p1)
	{
		return n_beforeSend (p0, p1);
	}

	private native com.jaltatix.messaging.core.Message n_beforeSend (com.jaltatix.messaging.core.ConversationDetails p0, com.jaltatix.messaging.core.Message p1);


	/**
	 * This and the other void callbacks below only forward their arguments to the native method.
	 * Any handling, including of null arguments, happens in managed code.
	 */
	public void onBrandMessengerConnectionStatusChanged (com.jaltatix.messaging.core.BrandMessengerConnectionStatus p0)
	{
		n_onBrandMessengerConnectionStatusChanged (p0);
	}

	private native void n_onBrandMessengerConnectionStatusChanged (com.jaltatix.messaging.core.BrandMessengerConnectionStatus p0);


	public void onBrandMessengerHidden ()
	{
		n_onBrandMessengerHidden ();
	}

	private native void n_onBrandMessengerHidden ();


	public void onBrandMessengerShown ()
	{
		n_onBrandMessengerShown ();
	}

	private native void n_onBrandMessengerShown ();


	public void onCardSummaryLoaded (com.jaltatix.messaging.core.CardSummary p0)
	{
		n_onCardSummaryLoaded (p0);
	}

	private native void n_onCardSummaryLoaded (com.jaltatix.messaging.core.CardSummary p0);


	public void onConversationEventReceived (com.jaltatix.messaging.core.ConversationEvent p0)
	{
		n_onConversationEventReceived (p0);
	}

	private native void n_onConversationEventReceived (com.jaltatix.messaging.core.ConversationEvent p0);


	/**
	 * The raw List is handed over as-is; its element type is not checked here.
	 */
	public void onConversationsListUpdated (java.util.List p0)
	{
		n_onConversationsListUpdated (p0);
	}

	private native void n_onConversationsListUpdated (java.util.List p0);


	public void onInitializationStatusChanged (com.jaltatix.messaging.core.InitializationStatus p0)
	{
		n_onInitializationStatusChanged (p0);
	}

	private native void n_onInitializationStatusChanged (com.jaltatix.messaging.core.InitializationStatus p0);


	public void onLoginComplete (com.jaltatix.messaging.core.LoginResult p0)
	{
		n_onLoginComplete (p0);
	}

	private native void n_onLoginComplete (com.jaltatix.messaging.core.LoginResult p0);


	public void onLogoutComplete (com.jaltatix.messaging.core.LogoutResult p0)
	{
		n_onLogoutComplete (p0);
	}

	private native void n_onLogoutComplete (com.jaltatix.messaging.core.LogoutResult p0);


	public void onMessageSent (com.jaltatix.messaging.core.Message p0, com.jaltatix.messaging.core.MessageUploadStatus p1)
	{
		n_onMessageSent (p0, p1);
	}

	private native void n_onMessageSent (com.jaltatix.messaging.core.Message p0, com.jaltatix.messaging.core.MessageUploadStatus p1);


	/**
	 * Passes both the conversation and the raw list of messages straight through to the managed
	 * handler.
	 */
	public void onMessagesReceived (com.jaltatix.messaging.core.Conversation p0, java.util.List p1)
	{
		n_onMessagesReceived (p0, p1);
	}

	private native void n_onMessagesReceived (com.jaltatix.messaging.core.Conversation p0, java.util.List p1);


	public void onMessagesReset (com.jaltatix.messaging.core.Conversation p0, java.util.List p1)
	{
		n_onMessagesReset (p0, p1);
	}

	private native void n_onMessagesReset (com.jaltatix.messaging.core.Conversation p0, java.util.List p1);


	public void onPaymentProcessed (com.jaltatix.messaging.core.MessageAction p0, com.jaltatix.messaging.core.PaymentStatus p1)
	{
		n_onPaymentProcessed (p0, p1);
	}

	private native void n_onPaymentProcessed (com.jaltatix.messaging.core.MessageAction p0, com.jaltatix.messaging.core.PaymentStatus p1);


	/**
	 * The count is passed as a primitive int, matching the "I" in the registered signature
	 * "(…Conversation;I)V".
	 */
	public void onUnreadCountChanged (com.jaltatix.messaging.core.Conversation p0, int p1)
	{
		n_onUnreadCountChanged (p0, p1);
	}

	private native void n_onUnreadCountChanged (com.jaltatix.messaging.core.Conversation p0, int p1);


	/**
	 * The boolean result comes directly from the managed handler, matching the "Z" return type in
	 * the table.
	 */
	public boolean shouldTriggerAction (com.jaltatix.messaging.core.MessageAction p0)
	{
		return n_shouldTriggerAction (p0);
	}

	private native boolean n_shouldTriggerAction (com.jaltatix.messaging.core.MessageAction p0);

	/**
	 * Created lazily on the first add. It stays null if the runtime never adds a reference.
	 */
	private java.util.ArrayList refList;
	/**
	 * Keeps obj strongly reachable from this Java object, so the Java garbage collector cannot
	 * reclaim it while this peer is reachable. Duplicates are stored again, not merged.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops all held references but keeps the list allocated for reuse. If no reference was ever
	 * added, the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
