/*
 * Stand-in for the feedback server, on LocalBackend: /FeedbackServer/feedback/submit takes the
 * feedback form and answers {"code":"0000"} when it carries content, else a refusal code.
 */
package localserver;

import org.json.JSONObject;

public final class FeedbackEndpoints {
    public static final String SUBMIT = "/FeedbackServer/feedback/submit";

    private FeedbackEndpoints() {
    }

    static void register(LocalBackend backend) {
        backend.on(SUBMIT, call -> {
            boolean filled = !call.params.getOrDefault("content", "").isEmpty();
            return new JSONObject().put("code", filled ? "0000" : "1001")
                    .put("msg", filled ? "ok" : "content is empty").toString();
        });
    }
}
