/*
 * Collects missing permission names in a linked set, so adding "A", "B", "A" gives size 2 and the
 * list [A, B].
 */
package com.melriro.mobile.android.tripdetection

/**
 * The permissions that trip detection is missing, each named once.
 */
class ImsPermissions {
    private val permissions = linkedSetOf<String>()

    fun addPermission(permission: String) {
        permissions.add(permission)
    }

    fun size(): Int = permissions.size

    fun toList(): List<String> = permissions.toList()

    override fun toString(): String = permissions.toString()
}
