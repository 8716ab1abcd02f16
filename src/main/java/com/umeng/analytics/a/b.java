/*
 * Holds one named list, with field a as the key and field b as the items. a(JSONObject) takes the
 * object's first key as the name and calls a(JSONObject) on a new a for each element of that key's
 * array. b(JSONObject) writes the items back as an array under the same key, each wrapped in a c.
 * a() is true only when a name is set, the list is non-empty and every item's own a() is true.
 */
package com.umeng.analytics.a;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b implements O {
   public String a;
   public ArrayList b = new ArrayList();

   public b() {
   }

   public b(String name, a item) {
      this.a = name;
      this.b.add(item);
   }

   private void c(JSONObject object) {
      if(object.length() != 0) {
         // Only the first key the iterator yields is used; an empty object leaves the name
         // unchanged.
         this.a = (String)object.keys().next();
      }

   }

   private void d(JSONObject object) throws JSONException {
      if(this.a != null) {
         JSONArray array = object.getJSONArray(this.a);

         for(int i = 0; i < array.length(); ++i) {
            a item = new a();
            item.a(array.getJSONObject(i));
            this.b.add(item);
         }
      }

   }

   public void a(b other) {
      this.b.addAll(other.b);
   }

   public void a(JSONObject object) throws JSONException {
      if(object != null) {
         this.c(object);
         this.d(object);
      }

   }

   @Override
   public boolean a() {
      boolean valid;
      if(this.a != null && this.b.size() != 0) {
         Iterator iterator = this.b.iterator();

         do {
            if(!iterator.hasNext()) {
               return true;
            }

            a item = (a)iterator.next();
            valid = item.a();
         } while(valid);

         return false;
      } else {
         return false;
      }
   }

   @Override
   public void b(JSONObject object) throws JSONException {
      JSONArray array = new JSONArray();

      a item;
      for(Iterator iterator = this.b.iterator(); iterator.hasNext(); array.put(new c(this, item))) {
         item = (a)iterator.next();
      }

      object.put(this.a, array);
   }
}
