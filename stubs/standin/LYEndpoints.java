// Stand-in for the LY SDK server's notice endpoint: answers the notice set for a scene, records each query.
package standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * /ly/notice answers the notice set in {@link #NOTICES} for the query's sceneId ("1" before login, "2" after),
 * or no data when that scene has none.
 */
public final class LYEndpoints {
    /** Notices by scene id: {type (NOTICE or FACE_PHOTO), title, content, url}. */
    public static final Map<String, JsonObject> NOTICES = new ConcurrentHashMap<>();
    /** Each notice query received. */
    public static final List<JsonObject> QUERIES = new CopyOnWriteArrayList<>();

    private LYEndpoints() {
    }

    static void register() {
        AccountServer.route("/ly/notice", call -> {
            JsonObject query = call.json();
            QUERIES.add(query);
            return NOTICES.get(query.get("sceneId").getAsString());
        });
    }
}
