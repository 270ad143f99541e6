package app.bravara.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.bravara.R;

/**
 * Avisos de mensajes:
 *
 *  - Con contenido: nombre del contacto y texto del mensaje.
 *  - Sin leer: un aviso genérico que no lleva nombre ni texto.
 *
 * La notificación no abre la app al tocarla; sólo se descarta.
 */
public final class Notifier {
   public static final Notifier INSTANCE = new Notifier();
   private static final String CHANNEL = "mensajes";
   private static boolean ready;
   /**
    * Starts at 100 and rises with each post, so no notification replaces an earlier one. Neither
    * this field nor ready is synchronized.
    */
   private static int nextId = 100;

   private Notifier() {
      super();
   }

   public final void messageArrived(Context context, String contactName, String messageText) {
      this.post(context, contactName, messageText);
   }

   public final void waitingMessage(Context context) {
      Context idioma = Idiomas.INSTANCE.envolver(context);
      String titulo = idioma.getString(R.string.notif_sin_leer_titulo);
      String cuerpo = idioma.getString(R.string.notif_sin_leer_cuerpo);
      this.post(context, titulo, cuerpo);
   }

   private final void post(Context context, String title, String body) {
      // On API 33 and up, nothing is posted unless POST_NOTIFICATIONS is granted (0).
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         int permiso = context.checkSelfPermission("android.permission.POST_NOTIFICATIONS");
         if (permiso != PackageManager.PERMISSION_GRANTED) {
            return;
         }
      }

      NotificationManager nm = context.getSystemService(NotificationManager.class);
      if (nm != null) {
         this.ensureChannel(context, nm);
         // There is no content intent, so tapping only dismisses. The channel id must equal
         // CHANNEL.
         Notification notification = (new Notification.Builder(context, CHANNEL)).setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(body).setStyle((new Notification.BigTextStyle()).bigText(body)).setAutoCancel(true).build();
         nm.notify(nextId++, notification);
      }
   }

   private final void ensureChannel(Context context, NotificationManager nm) {
      if (!ready) {
         String nombre = Idiomas.INSTANCE.envolver(context).getString(R.string.notif_canal);
         // The channel is created once per process, named in the language
         // current at the first post.
         NotificationChannel ch = new NotificationChannel(CHANNEL, nombre, NotificationManager.IMPORTANCE_HIGH);
         nm.createNotificationChannel(ch);
         ready = true;
      }
   }

   public static final int $stable = 0;
}
