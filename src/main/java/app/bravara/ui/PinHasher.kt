package app.bravara.ui

/** Tipo de los dos estados que AppDefaultValues deja en null (rememberStateNudge, rememberStateAuto). */
class PinHasher
