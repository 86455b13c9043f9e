package com.melriro.mobile.android.distracteddriving

/**
 * Marks an Int that is a distracted-driving record type.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class DdrRecordType
