/*
 * Supplies device details from a lazily created shared instance and from static helpers: fixed
 * identifier strings, the current network kind and the configured locale, with a() joining two
 * identifiers by "|".
 */
package com.alipay.sdk.m.y;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class c {
   public static final String a = "00:00:00:00:00:00";
   public static c b_4;

   public c(Context context) {
   }

   public static c b(Context context) {
      // Only the first call's context reaches the constructor, and the constructor keeps nothing
      // from it.
      if(b_4 == null) {
         b_4 = new c(context);
      }

      return b_4;
   }

   public static h d(Context context) {
      try {
         NetworkInfo info = com.alipay.sdk.m.a0.b.a(null, context);
         // Type 0 is mobile, and its subtype goes to h.a; type 1 is Wi-Fi; a null info or any
         // other type gives h.NONE.
         return info != null && info.getType() == 0?h.a(info.getSubtype()):(info != null && info.getType() == 1?h.WIFI:h.NONE);
      } catch (Exception e) {
         return h.NONE;
      }
   }

   public String b() {
      return "000000000000000";
   }

   public String c() {
      return "000000000000000";
   }

   public static String c(Context context) {
      if(context == null) {
         return "";
      } else {
         try {
            // Gives the locale's string form, such as "en_US"; any Throwable along this chain
            // gives "".
            return context.getResources().getConfiguration().locale.toString();
         } catch (Throwable e) {
            return "";
         }
      }
   }

   public String d() {
      return "00:00:00:00:00:00";
   }

   public String a() {
      String first = this.b();
      String second = this.c();
      if(TextUtils.isEmpty(second)) {
         return first + "|" + "000000000000000";
      } else {
         second = first + "|" + second;
         return second;
      }
   }

   public static String a(Context context) {
      // Both parts are fifteen zeros, so a() gives a 31-character string and this returns
      // "00000000".
      return b(context).a().substring(0, 8);
   }
}
