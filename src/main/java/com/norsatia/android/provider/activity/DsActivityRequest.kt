/*
 * Builds a Play services activity-transition request from the transitions added with addTransition
 * or addTransitions. It then registers the request against its pending intent and routes the Task
 * outcome to the listeners. Broadcasts come back through ActivityProvider.parseResult. Add
 * transitions before starting, because startUpdates sends a copy of the list as it stands then.
 */
package com.norsatia.android.provider.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.norsatia.android.log.Log
import com.norsatia.android.provider.DsProviderPermission
import com.norsatia.android.provider.mobile.AbstractProviderRequest

/**
 * A Play services activity-transition request. The transitions are delivered to the request's
 * pending intent; the request's Task outcome goes to the success or failure listener.
 */
class DsActivityRequest internal constructor(
    private val provider: ActivityProvider,
) : AbstractProviderRequest<DsActivity, DsActivityRequest>() {

    /**
     * Kept in insertion order, with duplicates as given.
     */
    private val transitions = mutableListOf<ActivityTransition>()

    override val requiredPermissions: List<DsProviderPermission> = listOf(DsProviderPermission.ACTIVITY_RECOGNITION)

    /**
     * Maps the DsActivityType to its Play services code and the flag to enter or exit. For
     * example, (WALKING, true) adds a WALKING enter transition.
     */
    fun addTransition(type: DsActivityType, isEnter: Boolean): DsActivityRequest {
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(type.code)
                .setActivityTransition(
                    if (isEnter) ActivityTransition.ACTIVITY_TRANSITION_ENTER else ActivityTransition.ACTIVITY_TRANSITION_EXIT
                )
                .build()
        )
        return this
    }

    /**
     * Enter is added before exit. For example, (STILL, true, true) adds two transitions, and
     * (STILL, false, false) adds none.
     */
    fun addTransitions(type: DsActivityType, enter: Boolean, exit: Boolean): DsActivityRequest {
        if (enter) addTransition(type, true)
        if (exit) addTransition(type, false)
        return this
    }

    override fun parseResult(intent: Intent): DsActivity = provider.parseResult(intent)

    /**
     * Lint cannot see a permission check here; requiredPermissions names the one these calls need.
     */
    @SuppressLint("MissingPermission")
    override fun startUpdates(context: Context, logMessage: String?) {
        // toList() snapshots the transitions, so transitions added after starting do not change
        // the running request. The success listener hears that Play services accepted the request,
        // not that any transition occurred.
        ActivityRecognition.getClient(context)
            .requestActivityTransitionUpdates(ActivityTransitionRequest(transitions.toList()), getPendingIntent(context))
            .addOnSuccessListener { successListener?.onSuccess() }
            .addOnFailureListener { e ->
                Log.e(LOG_TAG, "$logMessage not started", e)
                // The failure is logged first, then passed on. Without a failure listener it is
                // only logged.
                failureListener?.onFailure(e)
            }
    }

    @SuppressLint("MissingPermission")
    override fun stopUpdates(context: Context, logMessage: String?) {
        // Stopping reports only a logged failure; neither listener hears about it.
        ActivityRecognition.getClient(context)
            .removeActivityTransitionUpdates(getPendingIntent(context))
            .addOnFailureListener { e -> Log.e(LOG_TAG, "$logMessage not stopped", e) }
    }

    private companion object {
        private val LOG_TAG = DsActivityRequest::class.java.simpleName
    }
}
