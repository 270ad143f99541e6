/*
 * Handles incoming SMS broadcasts. It collects the raw PDUs from the intent extras, parses each
 * into an SmsMessage to get its user-data bytes, and passes those bytes to
 * Messaging.onInboundPayload. A Message result posts a notification with the contact's name and
 * text. Waiting and Bloqueada results both post the generic notice, and any other result posts
 * nothing.
 */
package app.bravara.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;

import java.util.ArrayList;

public final class InboundReceiver extends BroadcastReceiver {
   public static final int $stable = 8;

   /**
    * Returns null when parsing throws or yields no message, so one malformed PDU is skipped
    * instead of aborting the whole batch.
    */
   private final byte[] userDataOf(byte[] pdu, String format) {
      try {
         SmsMessage sms = SmsMessage.createFromPdu(pdu, format);
         return sms != null ? sms.getUserData() : null;
      } catch (Exception e) {
         return null;
      }
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      BaseBundle extras = intent.getExtras();
      if (extras != null) {
         Object raw = extras.get("pdus");
         Object[] pdus = raw instanceof Object[] ? (Object[])raw : null;
         if (pdus != null) {
            String format = intent.getStringExtra("format");
            // When the broadcast carries no format extra, the PDUs are parsed as 3GPP.
            if (format == null) {
               format = "3gpp";
            }

            // One Messaging instance serves every PDU in this broadcast.
            Messaging core = new Messaging(context);
            ArrayList<byte[]> payloads = new ArrayList<>();
            int length = pdus.length;

            for(int i = 0; i < length; ++i) {
               Object item = pdus[i];
               byte[] pdu;
               // Entries that are not byte arrays are silently dropped.
               if (item instanceof byte[]) {
                  pdu = (byte[])item;
               } else {
                  pdu = null;
               }

               if (pdu != null) {
                  payloads.add(pdu);
               }
            }

            int size = payloads.size();
            // Each PDU's user data goes to onInboundPayload on its own, and parts are not joined
            // here.
            for(int i = 0; i < size; ++i) {
               byte[] userData = this.userDataOf(payloads.get(i), format);
               if (userData == null) {
                  continue;
               }

               Messaging.InboundResult result = core.onInboundPayload(userData);
               if (result instanceof Messaging.InboundResult.Message) {
                  Messaging.InboundResult.Message message = (Messaging.InboundResult.Message)result;
                  Notifier.INSTANCE.messageArrived(context, core.nameOf(message.getContactKeyId()), message.getText());
               } else if (result instanceof Messaging.InboundResult.Waiting) {
                  Notifier.INSTANCE.waitingMessage(context);
               } else if (result instanceof Messaging.InboundResult.Bloqueada) {
                  Notifier.INSTANCE.waitingMessage(context);
               }
            }
         }
      }

   }
}
