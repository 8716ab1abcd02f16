/*
 * Carries a text content in field a, plus date and time fields inherited from n. All three are
 * read from and written to JSON under "date", "time" and "context". The content can be given
 * directly or built from a Throwable. In that case it is the throwable's printed stack trace
 * followed by the trace of each cause.
 */
package com.umeng.analytics.a;

import com.umeng.common.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

public class d extends n implements O {
   public String a;
   private final String b = "context";

   public d() {
   }

   public d(String content) {
      this.a = content;
   }

   public d(Throwable throwable) {
      this.a = this.a(throwable);
   }

   private String a(Throwable throwable) {
      String trace = null;
      if(throwable != null) {
         try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);

            // Walks getCause until null, appending each cause's own trace in turn.
            for(Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
               cause.printStackTrace(printWriter);
            }

            trace = writer.toString();
            printWriter.close();
            writer.close();
         } catch (Exception e) {
            // A failure before the string is taken leaves trace null, so the content stays null
            // and a() reports false.
            e.printStackTrace();
         }
      }

      return trace;
   }

   @Override
   public void a(JSONObject object) {
      if(object != null) {
         try {
            // A missing key throws inside the try. Fields read before it keep their new values,
            // and the rest keep their old ones.
            this.g_2 = object.getString("date");
            this.h_2 = object.getString("time");
            this.a = object.getString("context");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public boolean a() {
      boolean valid;
      if(this.a == null) {
         Log.b("MobclickAgent", "mContent is not initialized");
         valid = false;
      } else {
         // With content present, the result is the superclass check.
         valid = super.a();
      }

      return valid;
   }

   @Override
   public void b(JSONObject object) throws JSONException {
      object.put("date", this.g_2);
      object.put("time", this.h_2);
      object.put("context", this.a);
   }
}
