package app.bravara.ui

/**
 * Each invoke calls onKey exactly once, with either '0' or null.
 */
class PinKtExternalSyntheticLambda4(
    val onKey: Function1<Char?, Unit>,
    val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Kind 0 passes the '0' key; any other kind passes null.
        when (kind) {
            0 -> onKey.invoke('0')
            else -> onKey.invoke(null)
        }
        return Unit
    }
}
