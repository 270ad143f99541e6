package com.evviro.smslab.protocol;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out per-contact send counters. A counter must never be reused: reusing counters breaks
 * the encryption.
 */
public final class SendCounter {

    /**
     * The maximum value of the 24-bit counter. When the limit is reached, the identity
     * must be rotated.
     */
    private static final int MAX = 0xFFFFFF;

    /**
     * Where the last used counter is kept, per contact. "Last used" and not "next",
     * because the first reservation will return 1: reserving is incrementing before using it.
     */
    private final Storage storage;

    public SendCounter(Storage persistence) {
        super();
        this.storage = persistence;
    }

    /** How many counters remain for reserving for this contact. */
    public int remaining(int contact) {
        // A contact with nothing used yet has 0xFFFFFF = 16777215 counters left.
        return MAX - this.storage.lastUsed(contact);
    }

    /**
     * Reserves the next counter for the contact and persists it before handing it out.
     * If persisting fails, no counter is handed out.
     *
     * @throws ExhaustedException if the contact ran out of counters.
     */
    public int reserve(int contact) throws ExhaustedException {
        // The read and the persist are separate calls, so concurrent reserves for one contact must
        // be serialized by the caller.
        int next = this.storage.lastUsed(contact) + 1;
        // MAX itself is still handed out, and only 0xFFFFFF + 1 throws.
        if (next <= MAX) {
            // If persist throws, the exception propagates and no counter is returned.
            this.storage.persist(contact, next);
            return next;
        }

        throw (new ExhaustedException(contact));
    }

    /**
     * Where the last used counters are stored.
     *
     * {@code reserve} hands out a counter once {@code persist} returns, so a storage that must
     * survive restarts has to write durably before returning.
     */
    public interface Storage {
        /** The last counter used for the contact, or 0 if none. */
        int lastUsed(int contact);

        /** Records the counter as used for the contact. */
        void persist(int contact, int counter);
    }

    /** The contact's counters ran out: the identity must be rotated. */
    public static final class ExhaustedException extends Exception {
        public ExhaustedException(int contact) {
            super("The counter for contact " + contact + " is exhausted. The identity must be rotated: reusing counters breaks the encryption.");
        }
    }

    /**
     * Volatile storage. Without durable persistence there is no guarantee of not reusing
     * counters after a restart.
     */
    public static final class InMemoryStorage implements Storage {
        public static final int $stable = 8;

        private final Map<Integer, Integer> values;

        public InMemoryStorage() {
            super();
            this.values = new LinkedHashMap<>();
        }

        @Override
        public int lastUsed(int contact) {
            Integer value = this.values.get(contact);
            // An unknown contact counts as 0, so its first reserve returns 1.
            return value != null ? value : 0;
        }

        @Override
        public void persist(int contact, int counter) {
            this.values.put(contact, counter);
        }
    }
}
