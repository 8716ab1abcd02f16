package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng SDK's event record, an item of b: the event's label with the record's
 * date and time.
 */
public class a extends n implements O {
   public String c;

   @Override
   public void a(JSONObject object) throws JSONException {
      this.g_2 = object.getString("date");
      this.h_2 = object.getString("time");
      this.c = object.getString("label");
   }

   @Override
   public boolean a() {
      return this.c != null && super.a();
   }

   @Override
   public void b(JSONObject object) throws JSONException {
      object.put("date", this.g_2);
      object.put("time", this.h_2);
      object.put("label", this.c);
   }
}
