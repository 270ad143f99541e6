package app.bravara.ui;

import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Value type whose equals and hashCode both use all five fields.
 */
public final class Permiso {
    public final String id;
    public final int nombre;
    public final int motivo;
    public final boolean opcional;
    public final List junto;

    // Bits of defaultsMask mark parameters left at their default value
    public Permiso(String id, int nombre, int motivo, List junto, int defaultsMask) {
        // Bit 0x10 replaces junto with an empty list. Otherwise junto is kept as given and must be
        // non-null, because equals and hashCode call it.
        List juntoValue = (defaultsMask & 0x10) != 0 ? EmptyList.INSTANCE : junto;
        // opcional has no parameter: it is true unless bit 8 is set. Example: mask 0x18 gives
        // opcional false and an empty junto.
        boolean opcionalValue = (defaultsMask & 8) == 0;
        this.id = id;
        this.nombre = nombre;
        this.motivo = motivo;
        this.opcional = opcionalValue;
        this.junto = juntoValue;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Permiso)) {
            return false;
        }
        Permiso permiso = (Permiso) obj;
        return this.id.equals(permiso.id) && this.nombre == permiso.nombre && this.motivo == permiso.motivo && this.opcional == permiso.opcional && this.junto.equals(permiso.junto);
    }

    @Override
    public final int hashCode() {
        int idHash = this.id.hashCode() * 31;
        int withNombre = AgregarKt$$ExternalSyntheticOutline0.m(this.nombre, idHash, 31);
        int withOpcional = AgregarKt$$ExternalSyntheticOutline0.m(AgregarKt$$ExternalSyntheticOutline0.m(this.motivo, withNombre, 31), 31,
                this.opcional);
        return this.junto.hashCode() + withOpcional;
    }

    @Override
    public final String toString() {
        return "Permiso(id=" + this.id + ", nombre=" + this.nombre + ", motivo=" + this.motivo + ", opcional=" + this.opcional
                + ", junto=" + this.junto + ")";
    }
}
