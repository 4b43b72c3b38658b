/*
 * Creates a group from the entered name and display name when invoked from a coroutine. On success
 * it closes the dialog and reloads the list; on failure it stores the error message.
 */
package com.example.petrolheadtalk.ui.groups

import androidx.compose.runtime.MutableState

import com.example.petrolheadtalk.data.api.ApiClient
import com.example.petrolheadtalk.data.models.Group

import kotlinx.coroutines.CoroutineScope

internal class GroupListScreenCreateGroup(
    private val apiClient: ApiClient,
    private val newGroupName: MutableState<String>,
    private val createDisplayName: MutableState<String>,
    private val showCreateDialog: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val groups: MutableState<List<Group>>,
    private val errorMsg: MutableState<String?>
) {
    suspend operator fun invoke() {
        val result =
            apiClient.createGroup(newGroupName.value, createDisplayName.value)
        if (result.isSuccess) {
            showCreateDialog.value = false
            // Only the group name is reset, so the display name is kept for the next dialog.
            newGroupName.value = ""
            loadGroups(scope, isLoading, apiClient, groups, errorMsg)
        }
        // On failure the dialog stays open with its inputs intact, and an exception without a
        // message sets errorMsg to null.
        result.exceptionOrNull()?.let { e ->
            errorMsg.value = e.message
        }
    }
}
