/*
 * Stand-in for the app's HTTP server (which cannot be had here): the reply envelope that every Action answers with.
 * Success: {"slay":"0","msg":<text>,"rs":<payload>}; failure: {"slay":"1","msg":<text>,"rs":<text>}.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

public final class Reply {
    private Reply() {
    }

    public static JSONObject ok(Object rs) {
        return ok(rs, "操作成功！");
    }

    public static JSONObject ok(Object rs, String msg) {
        try {
            return new JSONObject().put("slay", "0").put("msg", msg).put("rs", rs);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("slay", "1").put("msg", msg).put("rs", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
