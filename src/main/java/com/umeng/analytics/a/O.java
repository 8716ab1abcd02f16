/*
 * Contract for objects that write themselves into a JSONObject via b and answer a boolean check
 * via a.
 */
package com.umeng.analytics.a;

import org.json.JSONException;
import org.json.JSONObject;

public interface O {

   /**
    * 将数据写入JSON对象中
    *
    * @param object
    *
    * @throws JSONException
    */
   public abstract void b(JSONObject object) throws JSONException;

   public abstract boolean a();
}
