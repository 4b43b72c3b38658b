/*
 * Registers this device under the entered driver name and, on success, stores the returned token
 * and user before calling onAuthSuccess.
 */
package com.example.petrolheadtalk.ui.auth

import androidx.compose.runtime.MutableState
import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.api.SessionManager

internal class RegisterDeviceCall(
    private val apiClient: ApiClient,
    private val defaultDeviceName: String,
    private val driverName: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val onAuthSuccess: () -> Unit,
    private val errorMessage: MutableState<String>
) {
    suspend fun run() {
        val response = apiClient.registerDevice(defaultDeviceName, driverName.value)

        // Loading is cleared before the result is examined, so it ends false on success and
        // failure alike.
        isLoading.value = false

        response
            .onSuccess { result ->
                sessionManager.saveSession(result.token, result.user)
                // The session is already saved when this callback runs.
                onAuthSuccess()
            }
            .onFailure { errorMessage.value = it.message ?: "Verbindung fehlgeschlagen" }
    }
}
