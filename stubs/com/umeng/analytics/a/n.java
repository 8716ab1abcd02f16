package com.umeng.analytics.a;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng SDK's dated record: the date and time it was made.
 */
public abstract class n {
   public String g_2;
   public String h_2;

   public n() {
      Date now = new Date();
      this.g_2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
      this.h_2 = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
   }

   public abstract void a(JSONObject object) throws JSONException;

   public boolean a() {
      return this.g_2 != null && this.h_2 != null;
   }
}
