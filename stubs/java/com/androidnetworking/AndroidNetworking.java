// Stand-in for the Fast Android Networking library, which no registry serves: only the members
// this app calls. Requests go through OkHttp (see common.ANRequest).
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /** Nothing to set up: the OkHttp client is shared and made on first use. */
    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
