/*
 * Holds the fields of an error reply, with constants naming its JSON keys. getFromJson parses a
 * JSON string but fills only the description and error fields, through the two-argument
 * constructor. The code, date and signature fields are set only by the five-argument constructor;
 * otherwise they stay null, or 0 for the date.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PtBadRequestJson {
    public static final String ERROR = "error";
    public static final String ERROR_CODE = "err_code";
    public static final String ERROR_DESC = "err_desc";
    public static final String REQUEST_DATE = "request_date";
    public static final String SIGN = "sign";
    public static final String SIGN_TYPE = "sign_type";
    private String err_code;
    private String err_desc;
    private String error;
    private long request_date;
    private String sign;
    private String sign_type;

    public PtBadRequestJson(String err_desc, String error) {
        this.err_desc = err_desc;
        this.error = error;
    }

    public PtBadRequestJson(String err_code, String err_desc, long request_date, String sign_type, String sign) {
        this.err_code = err_code;
        this.err_desc = err_desc;
        this.request_date = request_date;
        this.sign_type = sign_type;
        this.sign = sign;
    }

    protected static PtBadRequestJson getFromJson(String json) {
        PtBadRequestJson ptBadRequestJson;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString throws JSONException when either key is missing. So a reply lacking
            // "err_desc" or "error", or text that is not a JSON object, yields null rather than a
            // partial object.
            ptBadRequestJson = new PtBadRequestJson(jsonObject.getString(ERROR_DESC), jsonObject.getString(ERROR));
        } catch (JSONException e) {
            e.printStackTrace();
            ptBadRequestJson = null;
        }
        return ptBadRequestJson;
    }

    public String getErr_code() {
        return this.err_code;
    }

    public String getErr_desc() {
        return this.err_desc;
    }

    public String getError() {
        return this.error;
    }

    public double getRequest_data() {
        // The long date is widened to double on return, for example 1500 becomes 1500.0.
        return this.request_date;
    }

    public String getSign() {
        return this.sign;
    }

    public String getSign_type() {
        return this.sign_type;
    }
}
