package com.umeng.analytics.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng SDK's location record: latitude a and longitude b.
 */
public class o {
   public double a = Double.NaN;
   public double b = Double.NaN;

   /**
    * The last known location, or null when there is none or no permission for it.
    */
   public static o a(Context context) {
      try {
         LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
         Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
         if(last != null) {
            o location = new o();
            location.a = last.getLatitude();
            location.b = last.getLongitude();
            return location;
         }
      } catch (SecurityException e) {
         e.printStackTrace();
      }
      return null;
   }

   public void a(JSONObject object) {
      this.a = object.optDouble("lat");
      this.b = object.optDouble("lng");
   }

   public boolean a() {
      return !Double.isNaN(this.a) && !Double.isNaN(this.b);
   }

   public void b(JSONObject object) throws JSONException {
      object.put("lat", this.a);
      object.put("lng", this.b);
   }
}
