package unnamed;

import org.json.JSONObject;

/**
 * One ad as the server sent it: {"title": ..., "body": ..., "footer": ...}.
 */
public class AdItem {
    private final JSONObject json;

    public AdItem(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        // optString gives "" for a missing key, never null.
        return json.optString("title");
    }

    public String getBody() {
        return json.optString("body");
    }

    public String getFooter() {
        return json.optString("footer");
    }
}
