/*
 * A Flow collector that passes each emitted record to TripRecorder.record, which drops the record
 * once the recorder is closed.
 */
package com.melriro.mobile.android.tripdetection

import com.norsatia.android.provider.RecordProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each record of a [RecordProvider]'s flow to the recorder.
 */
class TripRecordCollector(private val recorder: TripRecorder) : FlowCollector<RecordProvider.Record> {
    override suspend fun emit(value: RecordProvider.Record) {
        recorder.record(value)
    }
}
