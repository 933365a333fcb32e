// Stand-in for Firebase's Kotlin entry object com.google.firebase.ktx.Firebase (firebase-common-ktx,
// which no registry reachable here serves). Only its role as the receiver of Firebase.remoteConfig.
package com.google.firebase.ktx

object Firebase
