package app.account;

import app.json.JsonObject;
import app.util.HttpResponse;
import app.util.ViewUtils;

/**
 * The answer of one account or sync server call. It failed when message is set; otherwise json holds
 * the server's JSON object.
 */
public final class PassResponse {
    /**
     * Why the call failed (a transport error, an answer that is no JSON object, or the "error"
     * member of the answer), or null.
     */
    public final String message;
    public final JsonObject json;

    /**
     * A call that was not made, for the reason given.
     */
    public PassResponse(String message) {
        this.message = message;
        this.json = null;
    }

    public PassResponse(HttpResponse response) {
        String error = response.error;
        JsonObject answer = null;
        if (error == null) {
            answer = ViewUtils.parseJson(response.readString());
            if (answer == null) {
                error = "invalid response";
            } else {
                error = ViewUtils.getString(answer, "error", null);
            }
        }
        this.message = error;
        this.json = error == null ? answer : null;
    }
}
