/*
 * Stand-in backend: the endpoints of message categories and messages. The seed key "messages" holds
 * the category names ("types") and the messages ("list"), each for one user with its type,
 * sub-type and status: 0 unread, 2 read, 1 deleted (the app's codes for updateMessage).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Messages {

    static final int UNREAD = 0;
    static final int DELETED = 1;
    static final int READ = 2;

    static void register(final BackendServer server) {
        server.on("messageCenter/messageTypeList", call -> {
            String userId = server.user(call).getString("id");
            JSONArray types = server.db.getJSONObject("messages").getJSONArray("types");
            List<JSONObject> categories = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                int unread = 0;
                String lastTime = null;
                for (JSONObject message : messages(server, userId, type.getInt("messageType"))) {
                    if (message.getInt("status") == UNREAD) {
                        unread++;
                    }
                    if (lastTime == null || message.getString("messageTime").compareTo(lastTime) > 0) {
                        lastTime = message.getString("messageTime");
                    }
                }
                // a category shows only while it holds messages that are not deleted
                if (lastTime != null) {
                    categories.add(new JSONObject(type.toString()).put("messageTotal", unread).put("lastTime", lastTime));
                }
            }
            categories.sort((a, b) -> b.optString("lastTime").compareTo(a.optString("lastTime")));
            // the key is spelled as MessageTypeResponse reads it
            return new JSONObject().put("messageTypeList", page(categories, call));
        });
        server.on("messageCenter/messageList", call -> {
            String userId = server.user(call).getString("id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject message : messages(server, userId, Integer.parseInt("0" + call.param("messageType")))) {
                list.add(new JSONObject(message.toString()));
            }
            list.sort((a, b) -> b.optString("messageTime").compareTo(a.optString("messageTime")));
            return new JSONObject().put("messageList", page(list, call));
        });
        server.on("messageCenter/updateMessage", call -> {
            String userId = server.user(call).getString("id");
            int status = Integer.parseInt("0" + call.param("status"));
            if (status != DELETED && status != READ) {
                throw new BackendServer.Refused(0, "参数错误");
            }
            JSONArray types = new JSONArray(call.param("messageTypes"));
            for (int i = 0; i < types.length(); i++) {
                for (JSONObject message : messages(server, userId, types.getInt(i))) {
                    message.put("status", status);
                }
            }
            return new JSONObject();
        });
        server.on("messageCenter/deleteMessageById", call -> {
            String userId = server.user(call).getString("id");
            JSONArray ids = new JSONArray(call.param("listOrderId"));
            JSONArray list = server.db.getJSONObject("messages").getJSONArray("list");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject message = BackendServer.find(list, "id", ids.getString(i));
                if (message != null && userId.equals(message.getString("userId"))) {
                    message.put("status", DELETED);
                }
            }
            return new JSONObject();
        });
    }

    /** The user's messages of one type that are not deleted (the records themselves). */
    private static List<JSONObject> messages(BackendServer server, String userId, int messageType) throws Exception {
        JSONArray list = server.db.getJSONObject("messages").getJSONArray("list");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject message = list.getJSONObject(i);
            if (userId.equals(message.getString("userId")) && message.getInt("messageType") == messageType
                    && message.getInt("status") != DELETED) {
                found.add(message);
            }
        }
        return found;
    }

    /** One page (1-based page, pageSize) of items. */
    private static JSONArray page(List<JSONObject> items, BackendServer.Call call) {
        int page = Math.max(1, Integer.parseInt("0" + call.param("page")));
        int size = Math.max(1, Integer.parseInt("0" + call.param("pageSize")));
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            result.put(items.get(i));
        }
        return result;
    }
}
