package app.bravara.ui;

/**
 * Value type whose equals and hashCode both use all five fields.
 */
class Permiso(
    @JvmField val id: String,
    @JvmField val nombre: Int,
    @JvmField val motivo: Int,
    // opcional is false and junto empty unless the caller names them.
    @JvmField val opcional: Boolean = false,
    @JvmField val junto: List<String> = emptyList(),
) {

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true;
        }
        if (!(obj is Permiso)) {
            return false;
        }
        val permiso = obj;
        return this.id.equals(permiso.id) && this.nombre == permiso.nombre && this.motivo == permiso.motivo && this.opcional == permiso.opcional && this.junto.equals(permiso.junto);
    }

    override fun hashCode(): Int {
        val idHash = this.id.hashCode() * 31;
        val withNombre = (this.nombre + idHash) * 31;
        val withOpcional = ((this.motivo + withNombre) * 31 + this.opcional.hashCode()) * 31;
        return this.junto.hashCode() + withOpcional;
    }

    override fun toString(): String {
        return "Permiso(id=" + this.id + ", nombre=" + this.nombre + ", motivo=" + this.motivo + ", opcional=" + this.opcional +
                ", junto=" + this.junto + ")";
    }
}
