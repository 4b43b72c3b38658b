package com.example.petrolheadtalk.ui.auth

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.api.PairingInit
import com.example.petrolheadtalk.data.api.SessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun AuthScreen(sessionManager: SessionManager, apiClient: ApiClient, onAuthenticated: () -> Unit) {
    val scope = rememberCoroutineScope()
    val driverName = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val pairingError = remember { mutableStateOf<String?>(null) }
    val isPairingMode = remember { mutableStateOf(false) }
    val pairingToken = remember { mutableStateOf("") }
    val pairingStatus = remember { mutableStateOf("") }

    Column(
        Modifier.fillMaxSize().background(Color.Black).padding(24.dp),
        Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        Text("PetrolHeadTalk", color = Color.White, fontSize = 28.sp)
        if (isPairingMode.value) {
            Text("Pairing-Code: ${pairingToken.value}", color = Color(0xFFFF9500), fontSize = 18.sp)
            Text(pairingStatus.value, color = Color.White)
            TextButton(onClick = { isPairingMode.value = false }) { Text("Zurück") }
        } else {
            OutlinedTextField(driverName.value, { driverName.value = it }, label = { Text("Fahrername") })
            Button(
                onClick = {
                    isLoading.value = true
                    errorMessage.value = ""
                    scope.launch {
                        RegisterDeviceCall(apiClient, Build.MODEL, driverName, isLoading, sessionManager, onAuthenticated, errorMessage).run()
                    }
                },
                enabled = driverName.value.isNotBlank() && !isLoading.value
            ) { Text("Registrieren") }
            OutlinedButton(
                onClick = {
                    isLoading.value = true
                    isPairingMode.value = true
                    pairingError.value = null
                    scope.launch {
                        PairingInitCall(
                            apiClient, Build.MODEL, isLoading, pairingToken, pairingStatus,
                            isPairingMode, sessionManager, onAuthenticated, pairingError
                        ).run(scope)
                    }
                },
                enabled = !isLoading.value
            ) { Text("Mit Hauptgerät koppeln") }
        }
        (pairingError.value ?: errorMessage.value.ifEmpty { null })?.let { Text(it, color = Color.Red) }
    }
}

// Asks every few seconds while pairing mode is on; once confirmed, saves the session and leaves pairing mode.
internal suspend fun pollPairing(
    apiClient: ApiClient,
    result: PairingInit,
    isPairingMode: MutableState<Boolean>,
    sessionManager: SessionManager,
    onAuthSuccess: () -> Unit
) {
    while (isPairingMode.value) {
        delay(3000)
        val status = apiClient.checkPairing(result.pairingToken).getOrNull() ?: continue
        if (isPairingMode.value && status.token != null && status.user != null) {
            sessionManager.saveSession(status.token, status.user)
            isPairingMode.value = false
            onAuthSuccess()
        }
    }
}
