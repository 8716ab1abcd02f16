package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng SDK's session record: the session id e with the record's date and time.
 */
public class l extends n {
   public String e;

   @Override
   public void a(JSONObject object) throws JSONException {
      this.g_2 = object.getString("date");
      this.h_2 = object.getString("time");
      this.e = object.getString("session_id");
   }

   @Override
   public boolean a() {
      return this.e != null && super.a();
   }

   public void b(JSONObject object) throws JSONException {
      object.put("date", this.g_2);
      object.put("time", this.h_2);
      object.put("session_id", this.e);
   }
}
