/*
 * Draws the content of one group entry inside a Column scope: a full-width row with the group's
 * name and a line showing its invite code and member limit on the left, and a small rounded
 * surface followed by a chevron on the right. It only reads the given Group and holds no state of
 * its own.
 */
package com.example.petrolheadtalk.ui.groups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.petrolheadtalk.data.models.Group

@Composable
internal fun ColumnScope.GroupListScreenCardContent(group: Group) {
    // SpaceBetween pushes the text column to the start edge and the trailing row to the end edge,
    // inside the 20 dp padding.
    Row(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                text = group.name,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(4.dp))
            // Invite code and member limit share one string, so both get the same accent color and
            // 13 sp size.
            Text(
                text = "Code: ${group.inviteCode} • Max: ${group.maxMembers} Fahrer",
                color = Color(0xFFFF9500),
                fontSize = 13.sp
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Surface(
                shape         = RoundedCornerShape(8.dp),
                color         = Color(0xFF2C2C2E)
            ) {}
            // The fixed 8 dp gap keeps the chevron apart from the surface beside it.
            Spacer(Modifier.width(8.dp))
            // With a null contentDescription, accessibility services treat the chevron as
            // decorative and announce nothing for it.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                tint               = Color.Gray
            )
        }
    }
}
