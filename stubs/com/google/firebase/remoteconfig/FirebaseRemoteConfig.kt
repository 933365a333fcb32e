// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, which no
// registry reachable here serves). There is no Firebase project or backend off-device, so the
// remote config is unavailable: fetchAndActivate fails and a key has no remote value ("", as
// Firebase gives for an unknown key). Callers then use their built-in defaults.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig internal constructor() {
    fun fetchAndActivate(): Task<Boolean> =
        Tasks.forException(IllegalStateException("Firebase remote config is not available"))

    fun getString(key: String): String = ""

    internal companion object {
        val instance = FirebaseRemoteConfig()
    }
}
