// Stand-in for Firebase Auth, a sign-in service that isn't rebuilt here: signed out until a
// test's own call sets currentUser.
package com.google.firebase.auth

class FirebaseUser(val uid: String)

class FirebaseAuth private constructor() {
    /**
     * Settable here; FirebaseAuth proper exposes currentUser read-only.
     */
    var currentUser: FirebaseUser? = null

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance() = instance
    }
}
