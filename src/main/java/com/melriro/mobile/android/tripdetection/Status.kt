/*
 * Status values reported outward: Success always has code 0, and Failure carries a code plus
 * optional permissions or data. from turns an engine TripDetectionStatus into a Failure, never a
 * Success, whatever its code.
 */
package com.melriro.mobile.android.tripdetection

/**
 * Status reported to the trip status listeners and returned by [ExternalMonitor.initialize].
 *
 * @property code 0 for success, otherwise the [TripDetectionStatus] code
 * @property permissions the missing permissions, when that is the failure
 * @property data anything else the failure carries
 */
open class Status(val code: Int, val permissions: List<String>? = null, val data: Any? = null) {
    class Success : Status(0)

    class Failure(code: Int, permissions: List<String>? = null, data: Any? = null) : Status(code, permissions, data)

    override fun toString(): String = "${javaClass.simpleName}(code=$code, permissions=$permissions, data=$data)"

    companion object {
        fun from(tdStatus: TripDetectionStatus): Status {
            val data = tdStatus.data
            // Missing-permissions data is unpacked into the permissions list and is not kept as
            // data. Any other data, including null, is passed through unchanged.
            return if (data is ImsPermissions) Failure(tdStatus.code, data.toList())
            else Failure(tdStatus.code, null, data)
        }
    }
}
