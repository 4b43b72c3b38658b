/*
 * Binds one group to the selection callback as a no-argument click handler.
 */
package com.example.petrolheadtalk.ui.groups

import com.example.petrolheadtalk.data.models.Group

internal class GroupListScreenOnClick(
    private val onGroupSelected: (Group) -> Unit,
    private val group: Group
) : () -> Unit {
    override fun invoke() {
        onGroupSelected(group)
    }
}
