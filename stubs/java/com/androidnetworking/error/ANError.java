// Stand-in for the Fast Android Networking library's error: a failed connection (no body), a
// reply outside 2xx (its body and response kept), or a reply that is not the JSON asked for.
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {
    private String errorBody;
    private Response response;

    public ANError(Throwable cause) {
        super(cause);
    }

    public ANError(Response response, String errorBody) {
        super("HTTP " + response.code());
        this.response = response;
        this.errorBody = errorBody;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Response getResponse() {
        return response;
    }
}
