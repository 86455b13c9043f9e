package com.melriro.mobile.android.tripdetectionumbrella

import com.melriro.mobile.android.common.DeviceIdentifier
import com.melriro.mobile.android.common.Directories
import com.norsatia.android.timekeeper.TimeKeeper
import com.norsatia.android.timekeeper.TimeTracker
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TripFileWriterTest {
    @After
    fun tearDown() {
        TimeKeeper.timeTracker = TimeTracker { System.currentTimeMillis() }
    }

    @Test
    fun writesEachTripToANewFileNamedWithTheDeviceIdentifier() {
        val context = RuntimeEnvironment.getApplication()
        val directories = Directories(context)
        val deviceIdentifier = DeviceIdentifier(context)
        TimeKeeper.timeTracker = TimeTracker { 42 }

        TripFileWriter.writeTripData(byteArrayOf(1, 2), directories, deviceIdentifier)
        TripFileWriter.writeTripData(byteArrayOf(3), directories, deviceIdentifier)

        val files = directories.trips.listFiles()!!.filter { it.isFile }.sortedBy { it.name }
        assertEquals(2, files.size)
        assertTrue(files.all { it.name.startsWith(deviceIdentifier.current) })
        assertArrayEquals(byteArrayOf(1, 2), files[0].readBytes())
        assertArrayEquals(byteArrayOf(3), files[1].readBytes())
    }
}
