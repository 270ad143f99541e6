package app.bravara.core

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import app.bravara.R

import com.evviro.smslab.protocol.Identity

import java.util.Locale

/**
 * Sends data SMS to an application port and reads what the phone knows about its SIMs
 * and the network it is on. Texts shown to the user are resolved in the user's language
 * ([Idiomas.envolver]).
 */
class SmsRadio(context: Context) {

    /**
     * The application context is kept so that an Activity passed in is not held.
     */
    private val context = context.applicationContext

    /** Contexto envuelto con el idioma del usuario, para los mensajes de error. */
    private val textos = Idiomas.envolver(this.context)

    /**
     * An active SIM: its subscription id, the slot it lives in, the carrier name and
     * whether it is the default SMS line.
     */
    data class Sim(
        val subscriptionId: Int,
        val slot: Int,
        val carrier: String,
        val isDefault: Boolean,
    )

    /** Who we are on the network, and where. */
    data class Operator(
        /** Carrier name stored on the SIM. */
        val simName: String?,
        /** Carrier we are currently camped on — may differ from the SIM when roaming. */
        val networkName: String?,
        /** MCC-MNC, e.g. "334-03". */
        val code: String?,
        /** The country the network claims. */
        val country: String?,
        val roaming: Boolean,
        val technology: String?,
        /** Whether the line is an embedded SIM. */
        val esim: Boolean,
        /** MSISDN, when the SIM or the system exposes it. */
        val number: String?,
    )

    sealed class Result {
        data object Accepted : Result()
        data class Rejected(val reason: String) : Result()
    }

    /**
     * Sends a binary trama addressed to an application port.
     * The outcome arrives later through [SendResultReceiver].
     */
    fun send(
        destination: String,
        port: Int,
        payload: ByteArray,
        subscriptionId: Int?,
        rowId: Long = SendResultReceiver.SIN_FILA,
        isLastPart: Boolean = true,
    ): Result {
        if (destination.isBlank()) return Result.Rejected(textos.getString(R.string.error_sin_destino))
        if (context.checkSelfPermission(Manifest.permission.SEND_SMS)
            != PackageManager.PERMISSION_GRANTED
        ) return Result.Rejected(textos.getString(R.string.error_sin_permiso_sms))
        // La trama de datos no puede pasar de MAX_PAYLOAD_BYTES.
        if (payload.size > MAX_PAYLOAD_BYTES) {
            // The payload limit is checked before any manager is fetched. An oversized trama fails
            // with its size and the limit, e.g. 150 against 133.
            return Result.Rejected(textos.getString(R.string.error_trama_larga, payload.size, MAX_PAYLOAD_BYTES))
        }
        // The port is narrowed with toShort(), so anything above 32767 would wrap negative (40000
        // becomes -25536). Such ports are refused here.
        if (port !in 0..32767) return Result.Rejected(textos.getString(R.string.error_puerto, port))

        // A null manager, meaning no SMS service or no SIM for the line, is reported as having no
        // SIM.
        val manager = smsManager(subscriptionId)
            ?: return Result.Rejected(textos.getString(R.string.error_sin_sim))

        return try {
            manager.sendDataMessage(
                destination,
                /* scAddress */ null,
                port.toShort(),
                payload,
                sentIntent(rowId, isLastPart),
                /* deliveryIntent */ null,
            )
            // Accepted only means the system took the message. Success or failure arrives later in
            // SendResultReceiver.
            Result.Accepted
        } catch (failure: Exception) {
            // This reason is the exception's class and message, so unlike the other rejections it
            // is not localized.
            Result.Rejected("${failure.javaClass.simpleName}: ${failure.message}")
        }
    }

    /**
     * Cada salida lleva su propio requestCode, así ningún PendingIntent de envío
     * reemplaza a otro.
     */
    private fun sentIntent(rowId: Long, isLastPart: Boolean): PendingIntent {
        // The row id and the last-part flag travel in the intent so the receiver can match the
        // result to its message.
        val intent = Intent(context, SendResultReceiver::class.java)
            .setAction(SendResultReceiver.ACTION)
            .putExtra(SendResultReceiver.EXTRA_FILA, rowId)
            .putExtra(SendResultReceiver.EXTRA_ULTIMO, isLastPart)

        // From API 31 a PendingIntent must state its mutability. This one is left mutable so the
        // system can add its own extras when it reports the send result.
        val mutability =
            if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(
            context,
            ticket++, // un requestCode por salida
            intent,
            mutability,
        )
    }

    /**
     * @param subscriptionId the line to send on; `null` or negative means the default line.
     */
    private fun smsManager(subscriptionId: Int?): SmsManager? {
        val base: SmsManager? = if (Build.VERSION.SDK_INT >= 31) {
            context.getSystemService(SmsManager::class.java)
        } else {
            @Suppress("DEPRECATION") SmsManager.getDefault()
        }
        // A null or negative id uses the default line without asking for a subscription.
        return if (subscriptionId == null || subscriptionId < 0) {
            base
        } else if (Build.VERSION.SDK_INT >= 31) {
            base?.createForSubscriptionId(subscriptionId)
        } else {
            @Suppress("DEPRECATION")
            SmsManager.getSmsManagerForSubscriptionId(subscriptionId)
        }
    }

    /**
     * The phone number of a SIM, when the system knows it and we are allowed to ask.
     *
     * Needs `READ_PHONE_NUMBERS` or `READ_PHONE_STATE`. Without either, or when the number
     * is unknown or too short, returns `null`.
     */
    fun lineNumber(subscriptionId: Int? = null): String? {
        val permitted = listOf(
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.READ_PHONE_STATE,
        ).any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) return null

        // La línea pedida, o si no hay una válida, la línea SMS por defecto.
        val id = subscriptionId?.takeIf { it >= 0 }
            ?: SubscriptionManager.getDefaultSmsSubscriptionId().takeIf { it >= 0 }

        val raw = try {
            // getPhoneNumber is used only from API 33 and only with a known line. Every other case
            // reads line1Number from TelephonyManager.
            if (Build.VERSION.SDK_INT >= 33 && id != null) {
                context.getSystemService(SubscriptionManager::class.java)?.getPhoneNumber(id)
            } else {
                val manager = context.getSystemService(TelephonyManager::class.java)
                val of = if (id != null) manager?.createForSubscriptionId(id) else manager
                @Suppress("DEPRECATION") of?.line1Number
            }
        } catch (_: Exception) {
            null
        }
        // The number is normalized first. Fewer than 7 digits counts as unknown and gives null.
        return raw?.let { Identity.normalize(it) }
            ?.takeIf { Identity.digitCount(it) >= 7 }
    }

    /**
     * Operador, red, país, tecnología y número de la línea SMS por defecto.
     * Devuelve `null` sin `READ_PHONE_STATE` o si el sistema niega el acceso.
     */
    fun operator(): Operator? {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) return null

        val base = context.getSystemService(TelephonyManager::class.java) ?: return null
        // Los datos son los de la línea SMS por defecto, si la hay.
        val line = SubscriptionManager.getDefaultSmsSubscriptionId().takeIf { it >= 0 }
        // With no default SMS line, the values come from the default TelephonyManager.
        val telephony = line?.let { base.createForSubscriptionId(it) } ?: base

        return try {
            @Suppress("DEPRECATION")
            Operator(
                simName = telephony.simOperatorName?.ifBlank { null },
                networkName = telephony.networkOperatorName?.ifBlank { null },
                code = networkCode(telephony.networkOperator?.ifBlank { null } ?: telephony.simOperator),
                country = (telephony.networkCountryIso?.ifBlank { null } ?: telephony.simCountryIso)
                    ?.ifBlank { null }?.uppercase(Locale.ROOT),
                roaming = telephony.isNetworkRoaming,
                technology = generation(telephony.dataNetworkType),
                esim = isEsim(line),
                number = lineNumber(line),
            )
        } catch (_: SecurityException) {
            null
        }
    }

    /** Si la suscripción indicada es una eSIM. */
    private fun isEsim(line: Int?): Boolean {
        // isEmbedded exists only from API 28. Below that, or with no line, the answer is false.
        if (line == null || Build.VERSION.SDK_INT < 28) return false
        val manager = context.getSystemService(SubscriptionManager::class.java) ?: return false
        return try {
            manager.activeSubscriptionInfoList
                ?.firstOrNull { it.subscriptionId == line }
                ?.isEmbedded == true
        } catch (_: SecurityException) {
            false
        }
    }

    /** MCC+MNC como "MCC-MNC", o `null` si no hay dígitos suficientes. */
    private fun networkCode(raw: String?): String? {
        // Non-digits are dropped. "33403" gives "334-03", "310260" gives "310-260", and anything
        // under 4 digits gives null.
        val digits = raw?.filter { it.isDigit() }.orEmpty()
        // MCC (3 dígitos) + MNC (2 o 3).
        return if (digits.length < 4) null else digits.take(3) + "-" + digits.drop(3)
    }

    /** La generación en el lenguaje con que las operadoras nombran las antenas. */
    private fun generation(type: Int): String? = when (type) {
        TelephonyManager.NETWORK_TYPE_NR -> "5G"

        TelephonyManager.NETWORK_TYPE_LTE -> "4G"

        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA,
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        -> "3G"

        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_GSM,
        -> "2G"

        else -> null
    }

    /** Las SIM activas, con la línea SMS por defecto marcada. */
    fun sims(): List<Sim> {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) return emptyList()

        val manager = context.getSystemService(SubscriptionManager::class.java) ?: return emptyList()
        // If no default SMS line is set, this id matches no subscription and no Sim is marked
        // default.
        val defaultSms = SubscriptionManager.getDefaultSmsSubscriptionId()

        return try {
            // A null subscription list is treated as no SIMs.
            manager.activeSubscriptionInfoList.orEmpty().map { subscription ->
                Sim(
                    subscriptionId = subscription.subscriptionId,
                    slot = subscription.simSlotIndex,
                    carrier = subscription.carrierName?.toString() ?: "SIM",
                    isDefault = subscription.subscriptionId == defaultSms,
                )
            }
        } catch (_: SecurityException) {
            emptyList()
        }
    }

    companion object {
        /** Payload máximo del portador GSM (140 octetos menos la cabecera UDH). */
        const val MAX_PAYLOAD_BYTES = 133

        /** Puerto de aplicación de la app. */
        const val PORT = 24771

        /** requestCode distinto para cada PendingIntent de envío. */
        private var ticket = 0
    }
}
