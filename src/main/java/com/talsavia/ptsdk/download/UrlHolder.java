package com.talsavia.ptsdk.download;

public final class UrlHolder {
    private String url;

    static {
        new UrlHolder();
    }

    public final String getUrl() {
       return this.url;
    }

    public final void reset(String newurl) {

    }

    public final void setUrl(String url) {
        this.url = url;
    }

}
