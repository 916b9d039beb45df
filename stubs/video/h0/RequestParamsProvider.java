/* Stand-in for the video SDK's request parameter holder (a service, not served by any registry). */
package video.h0;

import video.m.RequestParams;

public class RequestParamsProvider {
    private static final RequestParams PARAMS = new RequestParams();

    public static RequestParams getRequestParams() {
        return PARAMS;
    }
}
