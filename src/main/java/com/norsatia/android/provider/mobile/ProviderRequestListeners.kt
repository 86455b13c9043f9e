/*
 * Declares the three callbacks a provider request reports through: each parsed update, acceptance
 * and failure. Each is a single-method interface so callers can pass lambdas.
 */
package com.norsatia.android.provider.mobile

// The listeners of GenericProviderRequest; top-level in this package because
// AbstractProviderRequest names them without an import.

fun interface OnUpdateListener<T> {
    /**
     * Called with each update that parseResult produced.
     */
    fun onUpdate(update: T)
}

/** Called when the provider accepted the request. */
fun interface OnSuccessListener {
    fun onSuccess()
}

/** Called when the request could not be made (missing permissions or a provider error). */
fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
