package com.example.petrolheadtalk.data.api

import android.content.Context
import com.example.petrolheadtalk.data.models.User
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class SessionManager(context: Context) {
    private val prefs = context.getSharedPreferences("petrolhead_session", Context.MODE_PRIVATE)

    var serverUrl: String
        get() = prefs.getString("server_url", null) ?: DEFAULT_SERVER_URL
        set(value) = prefs.edit().putString("server_url", value).apply()

    val token: String? get() = prefs.getString("token", null)
    val user: User? get() = prefs.getString("user", null)?.let { Json.decodeFromString<User>(it) }
    val isLoggedIn: Boolean get() = token != null && user != null

    fun saveSession(token: String, user: User) =
        prefs.edit().putString("token", token).putString("user", Json.encodeToString(user)).apply()

    fun clearSession() = prefs.edit().remove("token").remove("user").apply()

    companion object {
        // stubs/server.py listens here by default
        const val DEFAULT_SERVER_URL = "http://127.0.0.1:8787"
    }
}
