package pasca.common.lib.objects;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;

/** The answer of an ApiTask: the body text, the HTTP status (0 when no answer came) and the error. */
public class ApiResponse {
    public String body;
    public int code;
    public String error;
    public boolean fromCache;
    private String tag;
    private ApiTask task;

    public ApiResponse(String body, int code, String error) {
        this.body = body;
        this.code = code;
        this.error = error;
    }

    public JSONObject getJson() throws JSONException {
        return new JSONObject(body);
    }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public ApiTask getTask() { return task; }

    public void setTask(ApiTask task) { this.task = task; }
}
