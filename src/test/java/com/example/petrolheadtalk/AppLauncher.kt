package com.example.petrolheadtalk

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.*
import com.example.petrolheadtalk.data.api.SessionManager
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The app's start under Robolectric (README), not a test
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        SessionManager(ApplicationProvider.getApplicationContext()).serverUrl = System.getProperty("server", SessionManager.DEFAULT_SERVER_URL)
        ActivityScenario.launch(MainActivity::class.java)
        println(compose.onRoot().printToString())
    }
}
