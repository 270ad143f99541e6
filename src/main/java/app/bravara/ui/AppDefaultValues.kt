/*
 * Factories that each create a new MutableState: an empty string for the two PIN fields, false for
 * flags, and null for the two PinHasher slots.
 */
package app.bravara.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Valores iniciales de los estados de la app.
internal fun rememberPin(): MutableState<String> = mutableStateOf("")

internal fun rememberPinPrimero(): MutableState<String> = mutableStateOf("")

internal fun rememberStateFalse(): MutableState<Boolean> = mutableStateOf(false)

/**
 * Null here means no hasher is held yet.
 */
internal fun rememberStateNudge(): MutableState<PinHasher?> = mutableStateOf(null)

internal fun rememberStateAuto(): MutableState<PinHasher?> = mutableStateOf(null)
