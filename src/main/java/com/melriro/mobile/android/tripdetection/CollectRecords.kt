/*
 * Subscribes to the provider's records with the recorder's context and passes each one to a
 * TripRecordCollector wrapping the recorder.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.RecordProvider

internal suspend fun collectRecords(recordProvider: RecordProvider, recorder: TripRecorder) =
    recordProvider.subscribeToRecords(recorder.context)
        .collect(TripRecordCollector(recorder))
