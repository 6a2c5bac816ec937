// Stand-in for TedPermission's listener (io.github.ParkSangGwon:tedpermission-normal), which the
// registry does not serve. The request itself is app code: permissions/PermissionRequest.kt.
package com.gun0912.tedpermission

interface PermissionListener {
    fun onPermissionGranted()
    fun onPermissionDenied(deniedPermissions: MutableList<String>?)
}
