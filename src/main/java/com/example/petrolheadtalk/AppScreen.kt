package com.example.petrolheadtalk

import com.example.petrolheadtalk.data.models.Group

sealed class AppScreen {
    data object Auth : AppScreen()
    data object GroupList : AppScreen()
    data class Driving(val group: Group) : AppScreen()
}
