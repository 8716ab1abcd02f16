/*
 * Extends l with an optional o held in field a. Reading from JSON runs the superclass parse, then
 * builds a fresh o from the same object and keeps it only when its a() is true. Writing lets the o
 * write into the object first, then adds the superclass fields to the same object.
 */
package com.umeng.analytics.a;

import android.content.Context;

import com.umeng.analytics.g;
import com.umeng.common.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class h extends l implements O {
   o a;

   public h() {
   }

   public h(Context context, String e) {
      this.e = e;
      this.a = o.a(context);
   }

   public void a(o location) {
      this.a = location;
   }

   @Override
   public void a(JSONObject object) {
      if(object != null) {
         try {
            super.a(object);
            this.d(object);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public boolean a() {
      // A missing o only logs, and only when g.i is set; the result still comes from the
      // superclass.
      if(this.a == null && g.i) {
         Log.c("MobclickAgent", "missing location info in Launch");
      }

      return super.a();
   }

   public JSONObject b() {
      JSONObject object = null;

      try {
         object = new JSONObject();
         this.b(object);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // On a write failure, the partly filled object is still returned.
      return object;
   }

   @Override
   public void b(JSONObject object) throws JSONException {
      this.c(object);
      super.b(object);
   }

   public void c(JSONObject object) throws JSONException {
      if(this.a != null) {
         this.a.b(object);
      }

   }

   public void d(JSONObject object) throws JSONException {
      o location = new o();
      location.a(object);
      if(location.a()) {
         this.a = location;
      }

   }
}
