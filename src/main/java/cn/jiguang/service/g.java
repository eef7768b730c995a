package cn.jiguang.service;

import android.content.Context;
import android.content.Intent;

/**
 * Holds the context, intent and string so the call to a can run later, on whichever thread
 * executes this Runnable.
 */
final class g implements Runnable {
   final String c;
   final Intent b;
   final Context a_4;

   g(Context context, Intent intent, String extra){
      this.a_4 = context;
      this.b = intent;
      this.c = extra;
   }

   @Override
   public final void run() {
      a.access$4100(this.a_4, this.b, this.c);
   }
}
