/*
 * Holds the outcome of one request, either the parsed reply fields with the raw text or an
 * exception; isSuccess combines both.
 */
package com.talnefen.xmw_lib.bean;

/**
 * An API reply {"status":..,"msg":..,"data":..}, or the exception that stopped the request.
 */
public class ApiData {
    public Exception exception;
    /**
     * The reply text as received.
     */
    public String raw;
    public Integer status;
    public String msg;
    /**
     * The "data" element as JSON text.
     */
    public String data;

    /**
     * The server answers status 200 for a request it carried out.
     */
    public boolean isSuccess() {
        // Status is boxed, so the null check must come before the comparison; e.g. exception null
        // and status 404 gives false.
        return exception == null && status != null && status == 200;
    }
}
