/*
 * Starts device pairing through the API and writes the outcome into Compose state holders owned by
 * the caller. On success it publishes the pairing token and a waiting status, then launches
 * pollPairing in the given scope, so run returns before pairing finishes. On failure it clears
 * loading and stores the error message.
 */
package com.example.petrolheadtalk.ui.auth

import androidx.compose.runtime.MutableState
import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.api.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PairingInitCall(
    private val apiClient: ApiClient,
    private val defaultDeviceName: String,
    private val isLoading: MutableState<Boolean>,
    private val pairingToken: MutableState<String>,
    private val pairingStatus: MutableState<String>,
    private val isPairingMode: MutableState<Boolean>,
    private val sessionManager: SessionManager,
    private val onAuthSuccess: () -> Unit,
    private val errorMessage: MutableState<String?>
) {
    /**
     * Both branches reset isLoading to false, so it ends false whether initPairing succeeds or
     * fails.
     */
    suspend fun run(scope: CoroutineScope) {
        apiClient.initPairing(defaultDeviceName)
            .onSuccess { result ->
                isLoading.value = false
                pairingToken.value = result.pairingToken
                pairingStatus.value = "Warte auf Scan vom Hauptgerät..."
                // Wait for the main device to confirm the pairing in the background
                scope.launch {
                    // Saving the session and signalling success are left to pollPairing, which
                    // gets the full result plus sessionManager and onAuthSuccess; run itself never
                    // calls them.
                    pollPairing(
                        apiClient = apiClient,
                        result = result,
                        isPairingMode = isPairingMode,
                        sessionManager = sessionManager,
                        onAuthSuccess = onAuthSuccess
                    )
                }
            }
            .onFailure {
                isLoading.value = false
                // errorMessage is nullable here, so a failure without a message stores null, with
                // no fallback text.
                errorMessage.value = it.message
            }
    }
}
