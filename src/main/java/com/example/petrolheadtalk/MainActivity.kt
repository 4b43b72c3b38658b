package com.example.petrolheadtalk

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.api.SessionManager

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionManager = SessionManager(this)
        val apiClient = ApiClient(sessionManager)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme(primary = Color(0xFFFF9500))) {
                AppNavigation(this, sessionManager, apiClient)
            }
        }
    }
}
