/*
 * Creates the whole schema of one SQLite file at version 1. It holds a lock row with salts, a
 * wrapped key, attempt counters and duress columns; one identity row; contacts keyed by key_id;
 * messages; per-contact ratchet state and skipped keys; frames kept in locked_frames and
 * pending_frames; and a delivered log. SQLiteOpenHelper runs onCreate only when the file has no
 * schema yet.
 */
package app.bravara.core

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * La base "bravara.db" que abre [Store]. Lo sellado con [Bloqueo] va en texto (Base64) o en bytes, según lo
 * escriba Store.
 */
class Db(context: Context) : SQLiteOpenHelper(context, "bravara.db", null, 1) {

    /**
     * Runs only for a new file, so editing these statements leaves an existing database as it is
     * while the version stays 1.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE lock (id INTEGER PRIMARY KEY, salt BLOB, wrapped_key BLOB, attempts INTEGER NOT NULL DEFAULT 0," +
                " last_attempt INTEGER NOT NULL DEFAULT 0, firma BLOB, borrar_al_fallar INTEGER NOT NULL DEFAULT 0," +
                " duress_salt BLOB, duress_hmac BLOB)"
        )
        db.execSQL("CREATE TABLE identity (id INTEGER PRIMARY KEY, sealed_private_key BLOB NOT NULL, phone TEXT NOT NULL, created_at INTEGER NOT NULL)")
        db.execSQL(
            "CREATE TABLE contacts (key_id INTEGER PRIMARY KEY, public_key BLOB NOT NULL, phone TEXT NOT NULL, name TEXT NOT NULL," +
                " verified INTEGER NOT NULL DEFAULT 0, key_changed INTEGER NOT NULL DEFAULT 0, created_at INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, contact_key_id INTEGER NOT NULL, outgoing INTEGER NOT NULL," +
                " body TEXT NOT NULL, message_id INTEGER NOT NULL, counter INTEGER NOT NULL, state TEXT NOT NULL," +
                " sms_count INTEGER NOT NULL, created_at INTEGER NOT NULL, error_code INTEGER NOT NULL DEFAULT 0)"
        )
        db.execSQL(
            "CREATE TABLE ratchet (contact_key_id INTEGER PRIMARY KEY, root_key TEXT NOT NULL, send_chain TEXT, recv_chain TEXT," +
                " dh_private TEXT NOT NULL, dh_public TEXT NOT NULL, dh_remote TEXT, send_next INTEGER NOT NULL, recv_next INTEGER NOT NULL)"
        )
        // The UNIQUE triple allows one stored key per contact, remote DH key and index n, so a
        // second insert of the same triple conflicts.
        db.execSQL(
            "CREATE TABLE ratchet_saltadas (contact_key_id INTEGER NOT NULL, dh_remote TEXT NOT NULL, n INTEGER NOT NULL," +
                " clave TEXT NOT NULL, at INTEGER NOT NULL, UNIQUE (contact_key_id, dh_remote, n))"
        )
        db.execSQL("CREATE TABLE locked_frames (id INTEGER PRIMARY KEY AUTOINCREMENT, payload BLOB NOT NULL, received_at INTEGER NOT NULL)")
        // One row per fragment; the UNIQUE key over contact, message, counter and sequence keeps a
        // repeated fragment from being stored twice.
        db.execSQL(
            "CREATE TABLE pending_frames (contact_key_id INTEGER NOT NULL, message_id INTEGER NOT NULL, counter INTEGER NOT NULL," +
                " sequence INTEGER NOT NULL, total INTEGER NOT NULL, payload BLOB NOT NULL, received_at INTEGER NOT NULL," +
                " UNIQUE (contact_key_id, message_id, counter, sequence))"
        )
        db.execSQL(
            "CREATE TABLE delivered (sender_key_id INTEGER NOT NULL, message_id INTEGER NOT NULL, counter INTEGER NOT NULL," +
                " at INTEGER NOT NULL, UNIQUE (sender_key_id, message_id, counter))"
        )
    }

    /**
     * Empty: with the version fixed at 1 there is no step from an older schema.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
