/*
 * Keeps the login session in a private SharedPreferences file. saveSession stores email, nombre
 * and token and sets the logged-in flag, and logout wipes every key.
 */
package com.talrito.spotitube

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("MusicPlayerSession", Context.MODE_PRIVATE)

    fun saveSession(email: String, nombre: String, token: String) {
        prefs.edit()
            .putString("email", email)
            .putString("nombre", nombre)
            .putString("token", token)
            .putBoolean("isLoggedIn", true)
            .apply()
    }

    fun isLoggedIn(): Boolean = prefs.getBoolean("isLoggedIn", false)
    /**
     * Missing values come back as an empty string, never null.
     */
    fun getNombre(): String = prefs.getString("nombre", "") ?: ""
    fun getToken(): String = prefs.getString("token", "") ?: ""

    fun logout() {
        // clear() also drops isLoggedIn, so isLoggedIn() returns false afterwards.
        prefs.edit().clear().apply()
    }
}
