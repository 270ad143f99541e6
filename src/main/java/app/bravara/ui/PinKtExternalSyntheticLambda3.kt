/*
 * Binds one key character to a handler, so a no-argument callback delivers that key.
 */
package app.bravara.ui

class PinKtExternalSyntheticLambda3(
    val onKey: Function1<Char?, Unit>,
    val key: Char,
) : Function0<Any?> {

    override fun invoke(): Any? {
        onKey.invoke(key)
        return Unit
    }
}
