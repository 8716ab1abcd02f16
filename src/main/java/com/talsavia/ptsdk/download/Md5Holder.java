/*
 * Holds one MD5 string through a getter and setter; reset accepts a URL and changes nothing.
 */
package com.talsavia.ptsdk.download;

public final class Md5Holder {
    private String md5;

    static {
        new Md5Holder();
    }

    public final String getMd5() {
       return this.md5;
    }

    public final void reset(String newurl) {

    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

}
