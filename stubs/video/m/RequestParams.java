/* Stand-in for the video SDK's common request parameters (a service, not served by any registry). */
package video.m;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> pending = new HashMap<>();
    private final Map<String, String> committed = new HashMap<>();

    public RequestParams put(String key, String value) {
        pending.put(key, value);
        return this;
    }

    public void commit(boolean async) {
        committed.putAll(pending);
        pending.clear();
    }
}
