/*
 * Handles the broadcast reporting an SMS send result: it reads the row and last-part flag from the
 * intent, logs any failure, and passes success, flag and raw result code to
 * Messaging.onSendResult.
 */
package app.bravara.core

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Recibe el resultado del envio de un SMS y se lo pasa a Messaging.
 */
class SendResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val exito = resultCode == Activity.RESULT_OK
        // An intent without the row extra yields SIN_FILA, which is -1.
        val fila = intent.getLongExtra(EXTRA_FILA, SIN_FILA)
        // A missing flag defaults to true, so such an intent counts as the last part.
        val ultimo = intent.getBooleanExtra(EXTRA_ULTIMO, true)

        if (!exito) Log.w("bravara", "envio fallido, fila=$fila codigo=$resultCode")
        Messaging(context).onSendResult(fila, exito, ultimo, resultCode)
    }

    companion object {
        const val ACTION = "app.bravara.SENT"
        const val EXTRA_FILA = "fila"
        const val EXTRA_ULTIMO = "ultimo"
        const val SIN_FILA = -1L
    }
}
