/*
 * Compresses short message bodies with raw DEFLATE primed by a fixed preset dictionary, and
 * reverses that. compress returns a Result whose flag says whether the bytes are deflated, falling
 * back to the original input when deflating does not shrink it, so decompress is meant only for
 * bytes whose flag was true. Both directions load the same dictionary bytes before any data and
 * create and end their own Deflater or Inflater on every call, so no native state is shared
 * between calls. dictionaryFingerprint hashes those dictionary bytes so two ends can check that
 * they match.
 */
package com.evviro.smslab.protocol

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.Deflater
import java.util.zip.Inflater
import kotlin.text.Charsets

/**
 * Raw-DEFLATE compression with a static, version-pinned preset dictionary.
 *
 * Seeding the window with common words lets a match land while the input is
 * still tiny, which plain DEFLATE cannot do for short messages.
 *
 * [DICTIONARY_V1] is a fixed list of common words in several languages. Both
 * ends must use exactly the same bytes, or compressed messages cannot be
 * decompressed; [dictionaryFingerprint] identifies the dictionary.
 */
object Compression {
    /**
     * The string is encoded to UTF-8 once, when the object is first used. Editing any character
     * changes these bytes and the fingerprint, and bodies compressed with the old bytes will no
     * longer inflate to the right text.
     */
    private val DICTIONARY_V1: ByteArray = (
        "\u1000\u103b\u103d\u1014\u103a\u1010\u1031\u102c\u103a \u1000\u103b\u103d\u1014\u103a\u1019 \u1015\u102b\u1010\u101a\u103a \u1015\u102b\u1015\u103c\u102e \u1015\u102b\u1018\u1030\u1038 \u1016\u103c\u1005\u103a \u101b\u1031\u102c\u1000\u103a \u101c\u102c \u101e\u103d\u102c\u1038 \u1015\u103c\u1031\u102c \u1016\u102f\u1014\u103a\u1038 \u1019\u1014\u1000\u103a \u100a\u1014\u1031 \u1012\u102e\u1014\u1031\u1037 \u1019\u1014\u1031\u1037\u1000 \u1019\u1014\u1000\u103a\u1016\u103c\u1014\u103a \u1021\u1001\u102f \u1014\u1031\u102c\u1000\u103a \u1000\u1031\u102c\u1004\u103a\u1038 \u1000\u103b\u1031\u1038\u1007\u1030\u1038 \u101f\u102f\u1010\u103a \u1019\u101f\u102f\u1010\u103a \u1018\u102c \u1018\u101a\u103a \u1018\u101a\u103a\u101c\u102d\u102f \u1018\u101a\u103a\u1010\u1031\u102c\u1037 \u1014\u1032\u1037 \u1019\u103e\u102c \u1000\u102d\u102f \u101b\u1032\u1037 \u1010\u101a\u103a \u101e\u100a\u103a \u101c\u102c\u1038 \u1015\u102b \u104b \u104a \u092e\u0948\u0902 \u0924\u0941\u092e \u0906\u092a \u0939\u092e \u0935\u0939 \u092f\u0939 \u0939\u0948 \u0939\u0948\u0902 \u0925\u093e \u0925\u0940 \u0939\u094b\u0917\u093e \u0915\u0930\u0928\u093e \u0915\u093f\u092f\u093e \u0917\u092f\u093e \u0906\u0928\u093e \u091c\u093e\u0928\u093e \u0915\u0939\u0928\u093e \u092b\u093c\u094b\u0928 \u0938\u0941\u092c\u0939 \u0936\u093e\u092e \u0906\u091c \u0915\u0932 \u092a\u0930\u0938\u094b\u0902 \u0905\u092d\u0940 \u092c\u093e\u0926 \u0905\u091a\u094d\u091b\u093e \u0920\u0940\u0915 \u0927\u0928\u094d\u092f\u0935\u093e\u0926 \u0928\u0939\u0940\u0902 \u0939\u093e\u0901 \u0915\u094d\u092f\u093e \u0915\u092c \u0915\u0939\u093e\u0901 \u0915\u0948\u0938\u0947 \u0915\u094d\u092f\u094b\u0902 \u0914\u0930 \u092f\u093e \u092a\u0930 \u0938\u0947 \u0915\u094b \u0915\u093e \u0915\u0940 \u0915\u0947 \u092e\u0947\u0902 \u0939\u0948 \u0645\u06cc\u06ba \u062a\u0645 \u0622\u067e \u06c1\u0645 \u0648\u06c1 \u06cc\u06c1 \u06c1\u06d2 \u06c1\u06cc\u06ba \u062a\u06be\u0627 \u062a\u06be\u06cc \u06c1\u0648\u06af\u0627 \u06a9\u0631\u0646\u0627 \u06a9\u06cc\u0627 \u06af\u06cc\u0627 \u0622\u0646\u0627 \u062c\u0627\u0646\u0627 \u06a9\u06c1\u0646\u0627 \u0641\u0648\u0646 \u0635\u0628\u062d \u0634\u0627\u0645 \u0622\u062c \u06a9\u0644 \u0627\u0628\u06be\u06cc \u0628\u0639\u062f \u0627\u0686\u06be\u0627 \u0679\u06be\u06cc\u06a9 \u0634\u06a9\u0631\u06cc\u06c1 \u0646\u06c1\u06cc\u06ba \u06c1\u0627\u06ba \u06a9\u06cc\u0627 \u06a9\u0628 \u06a9\u06c1\u0627\u06ba \u06a9\u06cc\u0633\u06d2 \u06a9\u06cc\u0648\u06ba \u0627\u0648\u0631 \u06cc\u0627 \u067e\u0631 \u0633\u06d2 \u06a9\u0648 \u06a9\u0627 \u06a9\u06cc \u06a9\u06d2 \u0645\u06cc\u06ba \u06c1\u06d2 \u0645\u0646 \u062a\u0648 \u0634\u0645\u0627 \u0645\u0627 \u0627\u0648 \u0627\u06cc\u0646 \u0622\u0646 \u0627\u0633\u062a \u0647\u0633\u062a \u0628\u0648\u062f \u062e\u0648\u0627\u0647\u062f \u06a9\u0631\u062f\u0646 \u06a9\u0631\u062f \u0634\u062f \u0622\u0645\u062f\u0646 \u0631\u0641\u062a\u0646 \u06af\u0641\u062a\u0646 \u062a\u0644\u0641\u0646 \u0635\u0628\u062d \u0639\u0635\u0631 \u0627\u0645\u0631\u0648\u0632 \u0641\u0631\u062f\u0627 \u062f\u06cc\u0631\u0648\u0632 \u0627\u0644\u0627\u0646 \u0628\u0639\u062f \u062e\u0648\u0628 \u0628\u0627\u0634\u0647 \u0645\u0645\u0646\u0648\u0646 \u0646\u0647 \u0628\u0644\u0647 \u0686\u0647 \u06a9\u06cc \u06a9\u062c\u0627 \u0686\u0637\u0648\u0631 \u0686\u0631\u0627 \u0648 \u06cc\u0627 \u062f\u0631 \u0627\u0632 \u0628\u0647 \u0628\u0627 \u06a9\u0647 \u0631\u0627 \u0645\u06cc \u0627\u0646\u0627 \u0627\u0646\u062a \u0646\u062d\u0646 \u0647\u0648 \u0647\u064a \u0647\u0630\u0627 \u0647\u0630\u0647 \u0647\u0646\u0627\u0643 \u0643\u0627\u0646 \u064a\u0643\u0648\u0646 \u0633\u0648\u0641 \u0639\u0645\u0644 \u0639\u0645\u0644\u062a \u062c\u0627\u0621 \u0630\u0647\u0628 \u0642\u0627\u0644 \u0647\u0627\u062a\u0641 \u0635\u0628\u0627\u062d \u0645\u0633\u0627\u0621 \u0627\u0644\u064a\u0648\u0645 \u063a\u062f\u0627 \u0627\u0645\u0633 \u0627\u0644\u0627\u0646 \u0628\u0639\u062f \u062c\u064a\u062f \u062d\u0633\u0646\u0627 \u0634\u0643\u0631\u0627 \u0644\u0627 \u0646\u0639\u0645 \u0645\u0627\u0630\u0627 \u0645\u062a\u0649 \u0627\u064a\u0646 \u0643\u064a\u0641 \u0644\u0645\u0627\u0630\u0627 \u0648 \u0627\u0648 \u0641\u064a \u0645\u0646 \u0627\u0644\u0649 \u0645\u0639 \u0639\u0644\u0649 \u0627\u0646 \u0627\u0644 \u044f \u0442\u044b \u0432\u044b \u043c\u044b \u043e\u043d \u043e\u043d\u0430 \u044d\u0442\u043e \u0442\u043e\u0442 \u0431\u044b\u043b \u0431\u044b\u043b\u0430 \u0431\u0443\u0434\u0435\u0442 \u0434\u0435\u043b\u0430\u0442\u044c \u0441\u0434\u0435\u043b\u0430\u043b \u043f\u0440\u0438\u0448\u0435\u043b \u0443\u0448\u0435\u043b \u0441\u043a\u0430\u0437\u0430\u043b \u0442\u0435\u043b\u0435\u0444\u043e\u043d \u0443\u0442\u0440\u043e\u043c \u0432\u0435\u0447\u0435\u0440\u043e\u043c \u0441\u0435\u0433\u043e\u0434\u043d\u044f \u0437\u0430\u0432\u0442\u0440\u0430 \u0432\u0447\u0435\u0440\u0430 \u0441\u0435\u0439\u0447\u0430\u0441 \u043f\u043e\u0442\u043e\u043c \u0445\u043e\u0440\u043e\u0448\u043e \u043b\u0430\u0434\u043d\u043e \u0441\u043f\u0430\u0441\u0438\u0431\u043e \u043d\u0435\u0442 \u0434\u0430 \u0447\u0442\u043e \u043a\u043e\u0433\u0434\u0430 \u0433\u0434\u0435 \u043a\u0430\u043a \u043f\u043e\u0447\u0435\u043c\u0443 \u0438 \u0438\u043b\u0438 \u0432 \u043d\u0430 \u0441 \u0443 \u043a \u043f\u043e \u043d\u0435 \u0447\u0442\u043e \u0431\u044b \u044d\u0442\u043e je tu vous nous il elle ce cette etre suis est sont etait sera faire fait venu alle dit telephone matin soir aujourd hui demain hier maintenant apres bien merci non oui quoi quand ou comment pourquoi et de le la les des un une du au en pour avec ne pas que eu tu voce nos ele ela isto este ser sou esta sao era vai fazer feito veio foi disse telefone manha tarde noite hoje amanha ontem agora depois bem obrigado nao sim que quando onde como porque e de o a os as um uma do da no na para com i you we he she it this that is are was will do did come went said phone morning evening today tomorrow yesterday now later good thanks no yes what when where how why and or the a an of to in on at for with be not that cuando donde porque tambien entonces despues manana temprano gracias buenos dias buenas tardes buenas noches por favor llegue llego llamame escribeme avisame dime mandame necesito tengo quiero puedo vamos estoy estas esta ahora luego hoy ayer minutos horas que para con una los las del por mas ya no si te me lo la el en de "
    ).toByteArray(Charsets.UTF_8)

    /** The bytes to send, and whether they are the compressed form. */
    data class Result(val bytes: ByteArray, val compressed: Boolean)

    /**
     * Compresses [bytes], falling back to the input if deflating does not
     * make it strictly smaller. The flag must stay consistent with [bytes]
     * everywhere downstream.
     */
    fun compress(bytes: ByteArray): Result {
        // Empty input is returned unflagged, which mirrors the empty shortcut in decompress.
        if (bytes.isEmpty()) return Result(bytes, false)
        // With nowrap set to true there is no zlib header and no Adler-32 trailer, which saves
        // bytes on short messages. The inflater in decompress must use the same setting.
        val deflater = Deflater(Deflater.BEST_COMPRESSION, /* nowrap = */ true)
        try {
            // A raw stream carries no dictionary identifier, so the receiver cannot detect which
            // dictionary was used and must supply the identical bytes on its own.
            deflater.setDictionary(DICTIONARY_V1)
            deflater.setInput(bytes)
            // finish() marks the input as complete so the final block is written. Without it,
            // finished() would not become true.
            deflater.finish()
            // The initial capacity equals the input size because any output that is not smaller
            // than the input is thrown away.
            val out = ByteArrayOutputStream(bytes.size)
            val chunk = ByteArray(256)
            while (!deflater.finished()) {
                val n = deflater.deflate(chunk)
                // A zero return means no progress was made, and breaking here stops the loop from
                // spinning.
                if (n == 0) break
                out.write(chunk, 0, n)
            }
            val compressed = out.toByteArray()
            // The result must be strictly smaller. For example, a 10-byte input that deflates to
            // exactly 10 bytes is returned unchanged with the flag set to false.
            return if (compressed.size < bytes.size) Result(compressed, true) else Result(bytes, false)
        } finally {
            // end() frees the native zlib memory. It sits in finally so the memory is released
            // even if deflate throws.
            deflater.end()
        }
    }

    /**
     * Decompresses a stream that was written with [DICTIONARY_V1]. Returns
     * null rather than throwing on a truncated or corrupted body.
     */
    fun decompress(bytes: ByteArray): ByteArray? {
        // An empty body decodes to itself and never reaches the inflater.
        if (bytes.isEmpty()) return bytes
        // This must match the nowrap setting in compress, or the headerless stream fails to parse.
        val inflater = Inflater(/* nowrap = */ true)
        try {
            // The dictionary is loaded before any input, as it was on the compressing side, so
            // back-references into it resolve.
            inflater.setDictionary(DICTIONARY_V1)
            inflater.setInput(bytes)
            // Four times the input size is only a starting capacity. The stream grows if the
            // output is larger.
            val out = ByteArrayOutputStream(bytes.size * 4)
            val chunk = ByteArray(256)
            // The loop runs until the inflater reaches the end-of-stream marker of the final
            // block.
            while (!inflater.finished()) {
                val n = inflater.inflate(chunk)
                if (n != 0) {
                    out.write(chunk, 0, n)
                } else {
                    // No output while more input is wanted means the stream stopped before its
                    // final block. That case returns null instead of partial text, and so does a
                    // request for a dictionary.
                    if (inflater.needsInput() || inflater.needsDictionary()) return null
                    // In any other stall, the loop stops and returns whatever has been inflated so
                    // far.
                    break
                }
            }
            // Any bytes after the final block are not checked, because the remaining input count
            // is never inspected.
            return out.toByteArray()
        } catch (_: Exception) {
            // A DataFormatException from corrupt data, or any other exception, becomes null, as
            // promised in the method comment.
            return null
        } finally {
            // The finally block also runs on the early null returns, so the native memory is freed
            // on every path.
            inflater.end()
        }
    }

    /** Lowercase hex of SHA-256 over [DICTIONARY_V1]. */
    internal fun dictionaryFingerprint(): String {
        // SHA-256 over the dictionary gives a 32-byte digest.
        val digest = MessageDigest.getInstance("SHA-256").digest(DICTIONARY_V1)
        // Each byte becomes two lowercase hex digits, giving 64 characters in total. Locale.ROOT
        // keeps the output the same whatever the device locale is.
        return buildString { for (b in digest) append("%02x".format(Locale.ROOT, b)) }
    }
}
