/*
 * Declares fixed constants whose ordinals follow the order shown, so reordering them changes every
 * ordinal() value.
 */
package app.bravara.ui;

public enum P {
    BIENVENIDA,
    PIN_CREAR,
    PIN_CONFIRMAR,
    PERMISOS,
    NUMERO,
    CLAVE,
    LISTA,
    AGREGAR,
    CHAT,
    VERIFICACION,
    DETALLE,
    AJUSTES,
    OPERADORA,
    AJUSTES_PERMISOS,
    DONAR,
    PIN_CAMBIAR,
    PIN_CAMBIAR_2,
    PIN_CAMBIAR_3,
    COACCION,
    COACCION_2,
    AVISO,
    PIN_ENTRAR;

    P() {
    }
}
