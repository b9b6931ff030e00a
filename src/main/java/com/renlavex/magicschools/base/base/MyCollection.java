/*
 * Fetches the user's favorites from the "users/favorite" endpoint and turns the JSON reply into a
 * list of MyCollection records. myCollectionData builds the query from cursor and fid, gets the
 * raw reply through InteractingWithServer, then hands it to parseMyCollection. Each entry of the
 * "favorites" array is filled by Gson, and then stamped with the cursor and count read from the
 * top level of the reply. The same class serves both as the record and as the loader.
 */
package com.renlavex.magicschools.base.base;

import android.content.Context;

import com.renlavex.magicschools.base.server.CommonInterfaces;
import com.renlavex.magicschools.base.server.InteractingWithServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollection {

    /**
     * Gson fills these fields by matching JSON keys to field names, except cursor and count, which
     * parseMyCollection copies from the top-level reply.
     */
    private String tid;
    private String fid;
    private String count;
    private String cursor;
    private String authorid;
    private String subject;
    private String type;
    private String hits;
    private String replies;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public List<MyCollection> myCollectionData(Context context, int cursor, String fid) {
        CommonInterfaces commonInterfaces = new CommonInterfaces();
        // The query string carries the cursor and fid as given, so cursor 2 and fid "5" become
        // "&cursor=2&fid=5".
        String url = commonInterfaces.getUrlForGet(context, "users/favorite", "&cursor="+ cursor +"&fid="+ fid);
        String json = InteractingWithServer.getData(url);
        // The result is whatever parseMyCollection returns, so a null or empty reply gives null
        // rather than an empty list.
        return parseMyCollection(json);
    }

    /**
     * 解析我的收藏
     *
     * @param json
     * @return
     */
    public List<MyCollection> parseMyCollection(String json) {
        List<MyCollection> listParse = null;
        // Null means no reply at all, while an empty list means a reply with no favorites.
        if (json == null || json.equals("")) {
            return null;
        }
        try {
            // The list exists before parsing starts, so malformed JSON that throws at the next
            // line still returns an empty list, not null.
            listParse = new ArrayList<MyCollection>();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.optJSONArray("favorites");
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = new Gson();
                // Paging values are read once and copied onto every item, so a caller can take the
                // next cursor from any element.
                String cursor = jsonObject.optString("cursor");
                String count = jsonObject.optString("count");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.optJSONObject(i);
                    MyCollection myCollection = new MyCollection();
                    // Gson ignores JSON keys that have no matching field and leaves missing fields
                    // null.
                    myCollection = gson.fromJson(jo.toString(), MyCollection.class);
                    // These setters run after Gson, so they replace any cursor or count that an
                    // item carried itself.
                    myCollection.setCursor(cursor);
                    myCollection.setCount(count);
                    listParse.add(myCollection);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listParse;
    }
}
