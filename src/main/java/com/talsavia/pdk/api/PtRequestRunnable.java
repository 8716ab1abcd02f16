/*
 * run() passes straight to doRun(), which subclasses implement; request and listener are kept in
 * private fields.
 */
package com.talsavia.pdk.api;

public abstract class PtRequestRunnable implements Runnable {

    private Object request;
    private ApiListener listener;

    PtRequestRunnable(Object request, ApiListener listener) {
        this.request = request;
        this.listener = listener;
    }

    abstract void doRun();

    @Override
    public void run() {
        doRun();
    }

}
