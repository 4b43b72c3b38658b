/*
 * Picks which of three screens to compose from a remembered AppScreen state, starting at the group
 * list when the session is logged in and at authentication otherwise. Choosing a group starts and
 * binds VoiceChatService and switches to the driving screen. Stopping unbinds, stops the service
 * and returns to the group list. The ServiceConnection and the bound service are held in Compose
 * state and handed to the private helpers with setter lambdas, because plain functions cannot
 * assign the composable's delegated variables. An observed active group from the service jumps
 * straight to driving, and a dispose effect unbinds when the composable leaves composition.
 */
package com.example.petrolheadtalk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.api.SessionManager
import com.example.petrolheadtalk.data.models.Group
import com.example.petrolheadtalk.service.VoiceChatService
import com.example.petrolheadtalk.ui.auth.AuthScreen
import com.example.petrolheadtalk.ui.drive.DrivingScreen
import com.example.petrolheadtalk.ui.groups.GroupListScreen

/*
 * Wechselt zwischen Anmeldung, Gruppenliste und Fahrbildschirm und verwaltet die Bindung an den VoiceChatService.
 */
@Composable
fun AppNavigation(
    context: Context,
    sessionManager: SessionManager,
    apiClient: ApiClient
) {
    // The login check runs only on first composition; later changes reach this state only through
    // the screen callbacks.
    var currentScreen by remember {
        mutableStateOf<AppScreen>(
            if (sessionManager.isLoggedIn) AppScreen.GroupList
            else AppScreen.Auth
        )
    }

    // Stays null until onServiceConnected delivers the binder, so DrivingScreen must cope with a
    // null service right after a group is chosen.
    var boundService by remember { mutableStateOf<VoiceChatService?>(null) }
    var serviceConnection by remember { mutableStateOf<ServiceConnection?>(null) }

    // Beobachte, ob bereits ein Service im Hintergrund (z.B. wegen Notification-Tap) läuft
    val activeGroupFromService by VoiceChatService.activeGroup.collectAsState()

    // Wenn der Service bereits läuft (z.B. direkt durch die Android-Benachrichtigung opened),
    // überspringen wir die Gruppenliste und binden blitzschnell an die aktive Sitzung
    LaunchedEffect(activeGroupFromService) {
        // A local copy is needed because a delegated property cannot be smart-cast to non-null.
        val runningGroup = activeGroupFromService
        if (runningGroup != null) {
            // Repeated emissions cannot bind twice, because bindExistingService does nothing once
            // a connection is stored.
            bindExistingService(context, serviceConnection, { serviceConnection = it }, { boundService = it })
            currentScreen = AppScreen.Driving(runningGroup)
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            serviceConnection?.let {
                // unbindService throws when the connection is not bound, for example if binding
                // never succeeded; that case is swallowed so disposal always clears the state
                // below.
                try { context.unbindService(it) } catch (_: Exception) {}
            }
            serviceConnection = null
            boundService = null
        }
    }

    when (val screen = currentScreen) {
        is AppScreen.Auth -> {
            AuthScreen(
                sessionManager = sessionManager,
                apiClient      = apiClient,
                onAuthenticated = { currentScreen = AppScreen.GroupList }
            )
        }

        is AppScreen.GroupList -> {
            GroupListScreen(
                apiClient       = apiClient,
                sessionManager  = sessionManager,
                onGroupSelected = { group ->
                    startAndBindService(
                        sessionManager, context, serviceConnection,
                        { serviceConnection = it },
                        { boundService = it }, group
                    )
                    currentScreen = AppScreen.Driving(group)
                },
                onLogout = { currentScreen = AppScreen.Auth }
            )
        }

        is AppScreen.Driving -> {
            DrivingScreen(
                activeGroup       = screen.group,
                service           = boundService,
                onStop            = {
                    stopAndUnbindService(
                        context, serviceConnection,
                        { serviceConnection = it },
                        { boundService = it }
                    )
                    currentScreen = AppScreen.GroupList
                }
            )
        }
    }
}

/**
 * Binds only when no connection is stored yet. BIND_AUTO_CREATE creates the service if it is not
 * running, and the connection is saved before binding so later calls see it.
 */
private fun bindExistingService(
    context:              Context,
    serviceConnection:    ServiceConnection?,
    setServiceConnection: (ServiceConnection) -> Unit,
    setBoundService:      (VoiceChatService?) -> Unit
) {
    if (serviceConnection == null) {
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // A binder of any other type yields null through the safe cast rather than a
                // ClassCastException.
                setBoundService((service as? VoiceChatService.LocalBinder)?.getService())
            }
            override fun onServiceDisconnected(name: ComponentName?) {
                setBoundService(null)
            }
        }
        setServiceConnection(conn)
        context.bindService(Intent(context, VoiceChatService::class.java), conn, Context.BIND_AUTO_CREATE)
    }
}

private fun startAndBindService(
    sessionManager:       SessionManager,
    context:              Context,
    serviceConnection:    ServiceConnection?,
    setServiceConnection: (ServiceConnection) -> Unit,
    setBoundService:      (VoiceChatService?) -> Unit,
    group:                Group
) {
    // Without a stored user or token this returns before starting or binding anything.
    val user  = sessionManager.user  ?: return
    val token = sessionManager.token ?: return
    VoiceChatService.start(
        context    = context,
        groupId    = group.id,
        groupName  = group.name,
        serverUrl  = sessionManager.serverUrl,
        authToken  = token,
        userId     = user.id,
        defaultName= user.defaultName
    )
    // Binding comes after the start call, so the service is running through start and not only
    // through the binding.
    bindExistingService(context, serviceConnection, setServiceConnection, setBoundService)
}

private fun stopAndUnbindService(
    context:              Context,
    serviceConnection:    ServiceConnection?,
    setServiceConnection: (ServiceConnection?) -> Unit,
    setBoundService:      (VoiceChatService?) -> Unit
) {
    // Unbinding happens before stop, and the state is cleared even if unbinding throws.
    serviceConnection?.let {
        try { context.unbindService(it) } catch (_: Exception) {}
    }
    setServiceConnection(null)
    setBoundService(null)
    VoiceChatService.stop(context)
}
