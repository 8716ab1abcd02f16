package com.talsavia.pdk.api;

/**
 * run() only delegates to doRun(). Because doRun is package-private and abstract, subclasses must
 * be in this package.
 */
public abstract class PtRequestRunnable implements Runnable {

    private Object obj;
    private ApiListener listener;

    PtRequestRunnable(Object obj, ApiListener listener) {
        this.obj = obj;
        this.listener = listener;
    }

    abstract void doRun();

    @Override
    public void run() {
        doRun();
    }

}
