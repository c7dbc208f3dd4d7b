/*
 * Stand-in backend: the endpoints of the app's start (update check and download, the current user)
 * and of image uploads.
 */
package stubserver;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.imageio.ImageIO;

class Start {

    static void register(final BackendServer server) {
        server.on("public/checkUpdate", call -> {
            JSONObject update = server.db.getJSONObject("update");
            boolean hasNew = update.getInt("versionCode") > Integer.parseInt("0" + call.param("appVersionCode"));
            String apk = "download/" + update.getString("file");
            server.stored.put(apk, update.getString("content").getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("hasNew", hasNew ? 1 : 0).put("isForce", update.getInt("isForce"))
                    .put("appVer", update.getString("versionName")).put("platform", "android")
                    .put("content", update.getString("notes")).put("downloadUrl", server.baseUrl() + "gmc-api/" + apk);
        });
        server.on("public/imageUpload", call -> {
            byte[] image = call.files.get("file");
            BufferedImage decoded = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
            if (decoded == null) {
                throw new BackendServer.Refused(0, "图片格式不正确");
            }
            String url = "upload/" + UUID.randomUUID() + ".png";
            server.stored.put(url, image);
            return new JSONObject().put("imgdata", new JSONObject().put("imgurl", url).put("compressimgurl", url)
                    .put("scale", (double) decoded.getWidth() / decoded.getHeight()));
        });
        server.on("user/userInfo", call -> new JSONObject().put("userInfo", userInfo(server.user(call), call.param("token"))));
    }

    /** The user as the app stores it: the record with the session's token. */
    static JSONObject userInfo(JSONObject user, String token) throws Exception {
        return new JSONObject(user.toString()).put("token", token);
    }
}
