/*
 * Asks the container's bound device identifier to renew itself. SdkInitProvider binds that
 * identifier at app start.
 */
package com.norsatia.android.trips

import com.melriro.mobile.android.common.Container
import com.melriro.mobile.android.common.InjectionException
import com.melriro.mobile.android.common.common
import com.melriro.mobile.android.common.deviceIdentifier

/**
 * Gives the device a new identifier.
 */
class RefreshDeviceIdHelper {
    /**
     * Lets Java callers see the checked exception that resolving from the container can throw when
     * nothing is bound.
     */
    @Throws(InjectionException::class)
    fun refreshDeviceId() {
        Container.common.deviceIdentifier().renew()
    }
}
