package com.norsatia.android.provider.activity

/**
 * One activity result: [activity] is the primary event (the latest transition, or the most
 * probable recognised activity), [activities] all events of the result. [isOk] is false when the
 * intent held no result.
 */
data class DsActivity(
    val isOk: Boolean,
    val activity: ActivityEvent?,
    val activities: List<ActivityEvent>,
) {
    /**
     * [isStart] is true for an entered (or recognised) activity, false for an exit; [confidence]
     * (0-100) is known for recognised activities only; [timestamp] is wall-clock millis.
     */
    data class ActivityEvent(
        val activityType: DsActivityType,
        val isStart: Boolean,
        val confidence: Int?,
        val timestamp: Long,
    )
}
