package com.norsatia.android.log

/**
 * Thrown in diagnostic mode when the SDK is initialized the wrong way.
 */
class SdkNotInitializedProperlyException(message: String) : RuntimeException(message)
