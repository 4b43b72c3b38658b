package com.example.petrolheadtalk.ui.groups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.api.SessionManager
import com.example.petrolheadtalk.data.models.Group
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun GroupListScreen(apiClient: ApiClient, sessionManager: SessionManager, onGroupSelected: (Group) -> Unit, onLogout: () -> Unit) {
    val scope = rememberCoroutineScope()
    val groups = remember { mutableStateOf<List<Group>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val showCreateDialog = remember { mutableStateOf(false) }
    val newGroupName = remember { mutableStateOf("") }
    val createDisplayName = remember { mutableStateOf(sessionManager.user?.defaultName.orEmpty()) }

    LaunchedEffect(Unit) { loadGroups(scope, isLoading, apiClient, groups, errorMsg) }

    Column(Modifier.fillMaxSize().background(Color.Black).padding(16.dp)) {
        Row {
            Text("Deine Gruppen", Modifier.weight(1f), Color.White, 24.sp)
            TextButton(onClick = { sessionManager.clearSession(); onLogout() }) { Text("Abmelden") }
        }
        errorMsg.value?.let { Text(it, color = Color.Red) }
        if (isLoading.value) CircularProgressIndicator()
        LazyColumn(Modifier.weight(1f)) {
            items(groups.value) { group ->
                Card(
                    GroupListScreenOnClick(onGroupSelected, group),
                    Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    colors = CardDefaults.cardColors(Color(0xFF2C2C2E))
                ) { GroupListScreenCardContent(group) }
            }
        }
        Button(onClick = { showCreateDialog.value = true }) { Text("Gruppe erstellen") }
    }

    if (showCreateDialog.value) AlertDialog(
        onDismissRequest = { showCreateDialog.value = false },
        confirmButton = {
            TextButton(onClick = {
                scope.launch {
                    GroupListScreenCreateGroup(apiClient, newGroupName, createDisplayName, showCreateDialog, scope, isLoading, groups, errorMsg)()
                }
            }) { Text("Erstellen") }
        },
        title = { Text("Neue Gruppe") },
        text = {
            Column {
                OutlinedTextField(newGroupName.value, { newGroupName.value = it }, label = { Text("Gruppenname") })
                OutlinedTextField(createDisplayName.value, { createDisplayName.value = it }, label = { Text("Dein Anzeigename") })
            }
        }
    )
}

internal fun loadGroups(scope: CoroutineScope, isLoading: MutableState<Boolean>, apiClient: ApiClient, groups: MutableState<List<Group>>, errorMsg: MutableState<String?>) {
    scope.launch {
        isLoading.value = true
        apiClient.getGroups().onSuccess { groups.value = it; errorMsg.value = null }.onFailure { errorMsg.value = it.message }
        isLoading.value = false
    }
}
