package app.bravara.ui;

/**
 * Value type whose equals and hashCode both use all five fields.
 */
class Permiso {
    val id: String
    val nombre: Int
    val motivo: Int
    val opcional: Boolean
    val junto: List<String>

    // Parameters left out keep their default value
    constructor(id: String, nombre: Int, motivo: Int, opcional: Boolean = false, junto: List<String> = emptyList()) {
        // Left out, junto is an empty list. Otherwise junto is kept as given; equals and hashCode
        // call it.
        // Left out, opcional is false.
        this.id = id;
        this.nombre = nombre;
        this.motivo = motivo;
        this.opcional = opcional
        this.junto = junto
    }

    @Override
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true;
        }
        if (obj !is Permiso) {
            return false;
        }
        val permiso = obj;
        return this.id.equals(permiso.id) && this.nombre == permiso.nombre && this.motivo == permiso.motivo && this.opcional == permiso.opcional && this.junto.equals(permiso.junto);
    }

    @Override
    override fun hashCode(): Int {
        val idHash = this.id.hashCode() * 31;
        val withNombre = (this.nombre + idHash) * 31;
        val withOpcional = ((this.motivo + withNombre) * 31 + this.opcional.hashCode()) * 31;
        return this.junto.hashCode() + withOpcional;
    }

    @Override
    override fun toString(): String {
        return "Permiso(id=" + this.id + ", nombre=" + this.nombre + ", motivo=" + this.motivo + ", opcional=" + this.opcional +
                ", junto=" + this.junto + ")";
    }
}
