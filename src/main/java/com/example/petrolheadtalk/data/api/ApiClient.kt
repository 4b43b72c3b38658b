package com.example.petrolheadtalk.data.api

import com.example.petrolheadtalk.data.models.Group
import com.example.petrolheadtalk.data.models.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.*
import kotlinx.serialization.json.*
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

@Serializable
data class AuthResult(val token: String, val user: User)

@Serializable
data class PairingInit(@SerialName("pairing_token") val pairingToken: String)

@Serializable
data class PairingStatus(val status: String, val token: String? = null, val user: User? = null)

@Serializable
data class VoiceRoom(val members: List<String>)

class ApiClient(private val serverUrl: () -> String, private val token: () -> String?) {
    constructor(sessionManager: SessionManager) : this({ sessionManager.serverUrl }, { sessionManager.token })

    private val json = Json { ignoreUnknownKeys = true }

    suspend fun registerDevice(deviceName: String, driverName: String): Result<AuthResult> =
        call("POST", "/api/devices/register", mapOf("device_name" to deviceName, "driver_name" to driverName))

    suspend fun initPairing(deviceName: String): Result<PairingInit> =
        call("POST", "/api/pairing/init", mapOf("device_name" to deviceName))

    suspend fun checkPairing(pairingToken: String): Result<PairingStatus> = call("GET", "/api/pairing/$pairingToken")

    suspend fun getGroups(): Result<List<Group>> = call("GET", "/api/groups")

    suspend fun createGroup(name: String, displayName: String): Result<Group> =
        call("POST", "/api/groups", mapOf("name" to name, "display_name" to displayName))

    suspend fun joinVoice(groupId: String, userId: String, displayName: String): Result<VoiceRoom> =
        call("POST", "/api/groups/$groupId/voice", mapOf("user_id" to userId, "display_name" to displayName))

    suspend fun leaveVoice(groupId: String): Result<JsonElement> = call("DELETE", "/api/groups/$groupId/voice")

    private suspend inline fun <reified T> call(method: String, path: String, body: Map<String, String>? = null): Result<T> =
        withContext(Dispatchers.IO) {
            runCatching {
                val conn = URL(serverUrl() + path).openConnection() as HttpURLConnection
                conn.requestMethod = method
                token()?.let { conn.setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write(json.encodeToString(body).toByteArray()) }
                }
                val ok = conn.responseCode in 200..299
                val text = (if (ok) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (!ok) throw IOException(runCatching { json.parseToJsonElement(text).jsonObject["error"]!!.jsonPrimitive.content }.getOrNull())
                json.decodeFromString<T>(text)
            }
        }
}
