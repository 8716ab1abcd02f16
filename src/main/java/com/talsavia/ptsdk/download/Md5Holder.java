package com.talsavia.ptsdk.download;

public final class Md5Holder {
    private String url;

    static {
        new Md5Holder();
    }

    public final String getMd5() {
       return this.url;
    }

    public final void reset(String newurl) {

    }

    public final void setMd5(String url) {
        this.url = url;
    }

}
