package com.evdaro.ms.smf.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Activity used to provide an Activity context when requesting device permissions.
 *
 * It expects the permissions to request in the "smf_permission_list" Intent extra.
 *
 * Once complete, the activity returns one of the following result codes:
 * * 100, with the grant results in the "smf_permission_results" extra
 * * 101, when no permissions were passed
 * * 102, when all permissions were already granted
 */
internal class PermissionsActivity : Activity() {
    private val grantedIndices = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissions = intent.getStringArrayListExtra("smf_permission_list")

        if (permissions.isNullOrEmpty()) {
            setResult(101)
            finish()
        }
        else {
            requestNextPermission(permissions)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CODE -> {
                val resultList = grantResults.toMutableList()

                // permissions already held are put back at their original positions as granted,
                // unless the request was interrupted and no results were returned
                if (grantResults.isNotEmpty()) for (index in grantedIndices) {
                    resultList.add(index, PackageManager.PERMISSION_GRANTED)
                }

                val resultIntent = Intent()

                resultIntent.putIntegerArrayListExtra("smf_permission_results", ArrayList(resultList))

                setResult(100, resultIntent)

                finish()
            }
        }
    }

    private fun requestNextPermission(permissions: ArrayList<String>) {
        val mutablePermissionsList = ArrayList<String>(permissions.size)
        val packageManager = packageManager
        val packageName = packageName

        for (index in permissions.indices) {
            val permission = permissions[index]
            // If we have it go to the next permission but if we don't then we add the permission to the list
            // we are going to request.
            if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                // Not already permitted
                mutablePermissionsList.add(permission)
            } else {
                grantedIndices.add(index)
            }
        }

        if (!mutablePermissionsList.isEmpty()) {
            val arrayPermissions = mutablePermissionsList.toTypedArray()
            requestPermissions(arrayPermissions, REQUEST_CODE)
        } else {
            setResult(102)
            finish()
        }

    }

    companion object {
        private const val REQUEST_CODE: Int = 50
    }
}
