/*
 * Builds donation payment links. A few preset amounts each have their own fixed link, and any
 * other amount falls back to the open-amount link. enlace picks the base link and appends a locale
 * query parameter when the language code is one of five handled ones. valida only checks the 1 to
 * 10000 range, and enlace never calls it.
 */
package app.bravara.core;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class Donaciones {
   public static final Donaciones INSTANCE = new Donaciones();
   public static final int MINIMO = 1;
   public static final int MAXIMO = 10000;
   private static final Map<Integer, String> FIJOS;
   private static final String LIBRE = "https://donate.stripe.com/ENLACE_LIBRE";
   private static final List<Integer> PRESETS;
   public static final int $stable = 0;

   private Donaciones() {
      super();
   }

   public final List<Integer> getPRESETS() {
      return PRESETS;
   }

   public final boolean valida(int cantidad) {
      return MINIMO <= cantidad && cantidad <= MAXIMO;
   }

   /**
    * True only for amounts that have their own fixed link in FIJOS. Any other amount gets the open
    * link from enlace.
    */
   public final boolean llevaLaCantidad(int cantidad) {
      return FIJOS.containsKey(cantidad);
   }

   /**
    * Example: enlace(25, "es-MX") gives the 25 link plus "?locale=es-419". enlace(7, null) gives
    * the open link with no parameter.
    */
   public final String enlace(int cantidad, String idioma) {
      String fijo = FIJOS.get(cantidad);
      String base = fijo != null ? fijo : LIBRE;
      String locale = this.localeDeStripe(idioma);
      return locale != null ? base + "?locale=" + locale : base;
   }

   private final String localeDeStripe(String idioma) {
      String codigo;
      if (idioma != null) {
         // Only the first two characters are kept, so "PT-br" becomes "pt". Lowercasing with
         // Locale.ROOT keeps the result independent of the device locale.
         codigo = StringsKt.take(idioma, 2).toLowerCase(Locale.ROOT);
      } else {
         codigo = null;
      }

      if (codigo != null) {
         // Cases are selected by string hash, and each is confirmed with equals. Any unmatched
         // code, including a hash collision, falls through to return null.
         switch(codigo.hashCode()) {
         case 3241:
            if (codigo.equals("en")) {
               return "en";
            }
            break;
         case 3246:
            if (codigo.equals("es")) {
               // Spanish maps to the Latin American variant rather than plain "es".
               return "es-419";
            }
            break;
         case 3276:
            if (codigo.equals("fr")) {
               return "fr";
            }
            break;
         case 3588:
            if (codigo.equals("pt")) {
               return "pt";
            }
            break;
         case 3651:
            if (codigo.equals("ru")) {
               return "ru";
            }
         }
      }

      return null;
   }

   static {
      // PRESETS and the keys of FIJOS list the same four amounts, so every preset has a fixed
      // link.
      PRESETS = CollectionsKt.listOf(new Integer[]{5, 10, 25, 50});
      Pair[] fijos = new Pair[]{TuplesKt.to(5, "https://donate.stripe.com/ENLACE_5"), TuplesKt.to(10, "https://donate.stripe.com/ENLACE_10"), TuplesKt.to(25, "https://donate.stripe.com/ENLACE_25"), TuplesKt.to(50, "https://donate.stripe.com/ENLACE_50")};
      FIJOS = MapsKt.mapOf(fijos);
   }
}
