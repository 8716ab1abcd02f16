package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Umeng SDK's JSON form of one item of a b: the item written into this object.
 */
public class c extends JSONObject {

   public c(b owner, a item) throws JSONException {
      item.b(this);
   }
}
