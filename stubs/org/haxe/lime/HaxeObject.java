package org.haxe.lime;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Lime's handle on a Haxe object: the Haxe side that would receive the call. Each
 * call is recorded (method name and arguments) and logged.
 */
public class HaxeObject {
    public final List<String> calls = new ArrayList<String>();

    public Object call(String function, Object[] args) {
        String call = function + Arrays.toString(args);
        synchronized (calls) {
            calls.add(call);
        }
        Log.i("HaxeObject", call);
        System.out.println("Haxe <- " + call);
        return null;
    }
}
