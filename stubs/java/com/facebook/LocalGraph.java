// Stand-in for Facebook's Graph server, for the stand-in SDK (com.facebook): a small graph kept in
// memory that holds the albums, photos, videos, links and likes posted to it and answers from them.
package com.facebook;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalGraph {
    private static final Pattern FQL_LIKES =
            Pattern.compile("SELECT like_info from photo where object_id in \\(([^)]*)\\)");
    private static final Map<String, JSONObject> objects = new LinkedHashMap<String, JSONObject>();
    private static int nextId = 1000;

    static synchronized Response answer(Session session, HttpMethod method, String path, Bundle params) {
        try {
            if (session == null || !session.isOpened()) {
                return error(190, "Invalid OAuth access token");
            }
            String[] parts = path.replaceFirst("^/", "").split("/");
            if (method == HttpMethod.GET && path.replaceFirst("^/", "").equals("fql")) {
                return fql(session, params.getString("q"));
            }
            if (method == HttpMethod.GET && path.equals("me/albums")) {
                if (!session.getPermissions().contains("user_photos")) {
                    return error(200, "Permissions error");
                }
                JSONArray data = new JSONArray();
                for (JSONObject o : objects.values()) {
                    if ("album".equals(o.get("type")) && "me".equals(o.get("owner"))) {
                        data.put(new JSONObject().put("id", o.get("id")).put("name", o.get("name")));
                    }
                }
                return ok(new JSONObject().put("data", data));
            }
            if (method != HttpMethod.POST || parts.length != 2) {
                return error(100, "Unsupported request: " + method + " " + path);
            }
            // Likes need no publish_actions here, unlike the Graph API, which asked for that
            // permission to like an object.
            if (!parts[1].equals("likes") && !session.getPermissions().contains("publish_actions")) {
                return error(200, "Permissions error");
            }
            String owner = parts[0];
            String edge = parts[1];
            if (edge.equals("albums") && owner.equals("me")) {
                if (params.getString("name") == null) {
                    return error(100, "An album needs a name");
                }
                return created(object("album", owner).put("name", params.getString("name"))
                        .put("privacy", params.getString("privacy")));
            }
            if (edge.equals("photos")) {
                String album = owner.equals("me") || owner.equals("samplepage") ? defaultAlbum(owner) : owner;
                JSONObject target = objects.get(album);
                if (target == null || !"album".equals(target.get("type"))) {
                    return error(100, "Unknown album " + owner);
                }
                return created(object("photo", album).put("bytes", upload(params, "picture"))
                        .put("message", params.getString("message")).put("privacy", params.getString("privacy")));
            }
            if (edge.equals("videos") && (owner.equals("me") || owner.equals("samplepage"))) {
                return created(object("video", owner).put("bytes", upload(params, null))
                        .put("title", params.getString("title")));
            }
            if (edge.equals("links") && owner.equals("me")) {
                if (params.getString("link") == null) {
                    return error(100, "A link is needed");
                }
                return created(object("link", owner).put("link", params.getString("link"))
                        .put("message", params.getString("message")));
            }
            if (edge.equals("likes") && objects.containsKey(owner)) {
                JSONObject liked = objects.get(owner);
                // Every like adds one, so liking twice counts two; Graph kept a single like per
                // user.
                liked.put("likes", liked.optInt("likes") + 1);
                return ok(new JSONObject().put("success", true));
            }
            return error(100, "Unsupported request: " + method + " " + path);
        } catch (Exception e) {
            return error(1, String.valueOf(e.getMessage()));
        }
    }

    /** What has been posted, oldest first. */
    public static synchronized List<JSONObject> posted() {
        return new ArrayList<JSONObject>(objects.values());
    }

    private static Response fql(Session session, String query) throws Exception {
        // Only this one like_info query is understood; any other FQL text gets parser error 601,
        // whereas Facebook's FQL took general queries.
        Matcher m = query == null ? null : FQL_LIKES.matcher(query);
        if (m == null || !m.matches()) {
            return error(601, "Parser error: " + query);
        }
        if (!session.getPermissions().contains("user_photos")) {
            return error(200, "Permissions error");
        }
        JSONArray data = new JSONArray();
        for (String id : m.group(1).split(",")) {
            JSONObject photo = objects.get(id.trim());
            if (photo != null && "photo".equals(photo.get("type"))) {
                data.put(new JSONObject().put("like_info",
                        new JSONObject().put("like_count", photo.optInt("likes"))));
            }
        }
        return ok(new JSONObject().put("data", data));
    }

    private static String defaultAlbum(String owner) throws Exception {
        for (JSONObject o : objects.values()) {
            if ("album".equals(o.get("type")) && owner.equals(o.get("owner")) && o.optBoolean("default")) {
                return o.getString("id");
            }
        }
        JSONObject album = object("album", owner).put("name", "Photos").put("default", true);
        return album.getString("id");
    }

    /**
     * Reads the uploaded file given under the key, or under any key when it is null; an upload
     * without a file is refused.
     */
    private static long upload(Bundle params, String key) throws Exception {
        List<String> keys = new ArrayList<String>(params.keySet());
        for (String k : keys) {
            Object value = params.get(k);
            if ((key == null || key.equals(k)) && value instanceof ParcelFileDescriptor) {
                return ((ParcelFileDescriptor) value).getStatSize();
            }
        }
        throw new IllegalArgumentException("No file was uploaded");
    }

    private static JSONObject object(String type, String owner) throws Exception {
        String id = String.valueOf(nextId++);
        JSONObject o = new JSONObject().put("id", id).put("type", type).put("owner", owner);
        objects.put(id, o);
        return o;
    }

    private static Response created(JSONObject o) throws Exception {
        return ok(new JSONObject().put("id", o.getString("id")));
    }

    private static Response ok(JSONObject json) {
        return new Response(new GraphObject(json), null);
    }

    private static Response error(int code, String message) {
        return new Response(null, new FacebookRequestError(code, message));
    }
}
