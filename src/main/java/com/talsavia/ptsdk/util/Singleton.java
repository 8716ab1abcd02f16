/*
 * Creates the shared instance on the first getInstance call and returns that instance afterwards.
 */
package com.talsavia.ptsdk.util;

public final class Singleton {
    private static Singleton instance;

    public static Singleton getInstance(){
        if(instance == null) instance = new Singleton();
        return instance;
    }
}
