/*
 * Sends the analytics model classes through JSON and back, then checks their a() result. The
 * classes are a held in b, d made from an exception, and h with an o attached. A second test
 * expects a() to be false when a model lacks fields, and checks that h keeps an attached o when it
 * reads JSON.
 */
package com.umeng.analytics.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void modelsRoundTripThroughJson() throws Exception {
        a item = new a();
        item.c = "level1";
        JSONObject json = new JSONObject();
        // a writes date, time and label into the item it is given.
        new b("play", item).b(json);
        b events = new b();
        // Parsed again from the string, so the round trip goes through text rather than reusing
        // the same JSONObject.
        events.a(new JSONObject(json.toString()));
        assertEquals("play", events.a);
        assertEquals("level1", ((a) events.b.get(0)).c);
        // g_2 is the date that a writes under "date", so equal values show the date came back.
        assertEquals(item.g_2, ((a) events.b.get(0)).g_2);
        assertTrue(events.a());

        json = new JSONObject();
        new d(new IllegalStateException("boom")).b(json);
        d error = new d();
        error.a(json);
        // Checks only that the text contains the exception's class name and message.
        assertTrue(error.a, error.a.contains("IllegalStateException: boom"));
        assertTrue(error.a());

        h launch = new h();
        launch.e = "session1";
        o location = new o();
        location.a = 31.5;
        location.b = 121.25;
        launch.a(location);
        h read = new h();
        read.a(launch.b());
        assertEquals("session1", read.e);
        assertEquals(121.25, read.a.b, 0);
        assertTrue(read.a());
    }

    @Test
    public void invalidModels() throws Exception {
        assertFalse(new d((String) null).a());
        // A new a has no label c, so its a() is false. The test expects the b holding it as the
        // only item to fail too.
        assertFalse(new b("play", new a()).a());

        h launch = new h();
        assertFalse(launch.a());
        o location = new o();
        location.a = 31.5;
        location.b = 121.25;
        launch.a(location);
        // The JSON carries no location, yet launch.a is afterwards still the same o. Reading these
        // fields leaves the attached one in place.
        launch.a(new JSONObject("{\"date\":\"d\",\"time\":\"t\",\"session_id\":\"s2\"}"));
        assertEquals("s2", launch.e);
        assertSame(location, launch.a);
        assertTrue(launch.a());
    }
}
