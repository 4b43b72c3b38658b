package com.example.petrolheadtalk.ui.drive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.petrolheadtalk.data.models.Group
import com.example.petrolheadtalk.service.VoiceChatService

@Composable
fun DrivingScreen(activeGroup: Group, service: VoiceChatService?, onStop: () -> Unit) {
    val room = service?.room?.collectAsState()?.value
    Column(
        Modifier.fillMaxSize().background(Color.Black).padding(24.dp),
        Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        Alignment.CenterHorizontally
    ) {
        Text(activeGroup.name, color = Color.White, fontSize = 28.sp)
        Text(
            room?.fold({ "Im Funkraum: ${it.joinToString()}" }, { "Fehler: ${it.message}" }) ?: "Verbinde...",
            color = Color(0xFFFF9500)
        )
        Button(onClick = onStop, content = exitToAppButtonIcon)
    }
}
