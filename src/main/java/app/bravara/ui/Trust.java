package app.bravara.ui;

/** Grado de confianza en la identidad de un contacto. */
public enum Trust {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    SIN,
    VERIFICADO,
    CAMBIADA,
}
