/*
 * Callback that reports, as one boolean, whether a permission was granted.
 */
package com.raldebex.apptiveIQ.interfaces

interface PermissionListener {
    fun onPermissionConsent(allowed: Boolean)
}
