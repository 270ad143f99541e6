/*
 * Lets tests see every data SMS sent in a run: each call still goes through the stock shadow, and
 * the params it stored are then added to a static list the tests read.
 */
package app.bravara.core;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/** Robolectric's SmsManager shadow keeps only the last data SMS; this one also keeps every one (robolectric.properties). */
@Implements(SmsManager.class)
public class RecordingSmsManager extends ShadowSmsManager {
    /**
     * Static, so it outlives a test; each test setup clears it.
     */
    public static final List<DataMessageParams> SENT = new ArrayList<>();

    @Implementation
    @Override
    protected void sendDataMessage(String destination, String sc, short port, byte[] data, PendingIntent sent, PendingIntent delivery) {
        super.sendDataMessage(destination, sc, port, data, sent, delivery);
        // Read right after super, which has just stored this call's params as the last ones.
        SENT.add(getLastSentDataMessageParams());
    }
}
