/*
 * Bundles a context, an intent and a string into a Runnable whose run passes all three, unchanged,
 * to a.access$4100.
 */
package cn.jiguang.service;

import android.content.Context;
import android.content.Intent;

final class g implements Runnable {
   final String extra;
   final Intent intent;
   final Context context;

   g(Context context, Intent intent, String extra){
      this.context = context;
      this.intent = intent;
      this.extra = extra;
   }

   @Override
   public final void run() {
      a.access$4100(this.context, this.intent, this.extra);
   }
}
