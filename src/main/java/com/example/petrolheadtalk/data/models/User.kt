/*
 * Serializable user account whose snake_case JSON keys map to camelCase properties; tier defaults
 * to free, other extras optional.
 */
package com.example.petrolheadtalk.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class User(
    val id: String,
    @SerialName("default_name") val defaultName: String,
    val tier: String = "free",
    @SerialName("google_id") val googleId: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
