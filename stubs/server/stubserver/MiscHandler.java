// Stands in for the app's backend: app config, app version, feedback and image upload cmds of the
// stub server, and the files it serves (placeholder images, web pages, the update APK, uploads).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.s;

class MiscHandler {
    private static final int[] COLORS = {0xE57373, 0xF06292, 0xBA68C8, 0x9575CD, 0x7986CB, 0x64B5F6, 0x4FC3F7,
            0x4DD0E1, 0x4DB6AC, 0x81C784, 0xAED581, 0xFFD54F, 0xFFB74D, 0xFF8A65, 0xA1887F, 0x90A4AE};

    private final StubServer srv;

    MiscHandler(StubServer srv) {
        this.srv = srv;
        srv.on("core.config", false, (p, c) -> srv.seed.getAsJsonObject("config").deepCopy());
        srv.on("contacts.getAppVersion", false, this::appVersion);
        srv.on("contacts.feedback", true, this::feedback);
        srv.on("core.uploader", true, this::upload);
    }

    /** The offered version when it is newer than the app's code, else no data ("already the latest"). */
    private JsonElement appVersion(JsonObject p, JsonObject none) {
        if (srv.appVersion == null || StubServer.i(srv.appVersion, "code") <= StubServer.i(p, "code")) {
            return null;
        }
        return srv.appVersion.deepCopy();
    }

    private JsonElement feedback(JsonObject p, JsonObject c) {
        if (s(p, "content").trim().isEmpty()) {
            throw new Fail(1, "请填写反馈内容");
        }
        JsonObject record = new JsonObject();
        record.addProperty("customer_id", s(c, "customer_id"));
        for (String key : new String[]{"phone", "username", "type", "content"}) {
            record.addProperty(key, s(p, key));
        }
        srv.keep("feedback", record);
        return null;
    }

    /** Stores a Base64 JPEG or PNG image; it is then served under /upload/ + relative_path. */
    private JsonElement upload(JsonObject p, JsonObject c) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(s(p, "source").replaceAll("\\s", "").replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            throw new Fail(1, "图片数据错误");
        }
        String suffix;
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            suffix = "png";
        } else if (bytes.length > 1 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8) {
            suffix = "jpg";
        } else {
            throw new Fail(1, "只支持JPG或PNG图片");
        }
        String name = s(p, "file_name").replaceAll("[^A-Za-z0-9_-]", "_");
        String path = "review/" + (name.isEmpty() ? StubServer.newToken() : name) + "." + suffix;
        srv.uploads.put(path, bytes);
        JsonObject record = new JsonObject();
        record.addProperty("customer_id", s(c, "customer_id"));
        for (String key : new String[]{"file_name", "suffix", "type"}) {
            record.addProperty(key, s(p, key));
        }
        record.addProperty("relative_path", path);
        record.addProperty("size", bytes.length);
        srv.keep("uploads", record);
        JsonObject out = new JsonObject();
        out.addProperty("relative_path", path);
        out.addProperty("url", "/upload/" + path);
        return out;
    }

    /** {content type, bytes} of a served file, or null. */
    Object[] file(String path) {
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5, path.length() - 4);
            boolean wide = name.startsWith("banner") || name.startsWith("static");
            return new Object[]{"image/png", png(wide ? 720 : 240, wide ? 300 : 240,
                    COLORS[Math.floorMod(name.hashCode(), COLORS.length)])};
        }
        if (path.startsWith("/upload/") && srv.uploads.containsKey(path.substring(8))) {
            return new Object[]{path.endsWith(".png") ? "image/png" : "image/jpeg", srv.uploads.get(path.substring(8))};
        }
        if (path.startsWith("/apk/") && path.endsWith(".apk")) {
            byte[] bytes = ("PK\u0003\u0004 placeholder package " + path.substring(5)).getBytes(StandardCharsets.UTF_8);
            return new Object[]{"application/vnd.android.package-archive", bytes};
        }
        if (path.startsWith("/page/")) {
            String html = page(path.substring(6));
            return html == null ? null : new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }
        return null;
    }

    /** A page from the seed's pages, or product-<id> describing a product. */
    private String page(String name) {
        String title;
        StringBuilder body = new StringBuilder();
        JsonObject pages = srv.seed.getAsJsonObject("pages");
        if (pages.has(name)) {
            title = s(pages.getAsJsonObject(name), "title");
            body.append(s(pages.getAsJsonObject(name), "body"));
        } else if (name.startsWith("product-") && srv.products.containsKey(name.substring(8))) {
            JsonObject product = srv.products.get(name.substring(8));
            title = s(product, "name");
            body.append("<p>规格：").append(s(product, "specification")).append("</p><table>");
            for (JsonElement e : product.getAsJsonArray("parameters")) {
                body.append("<tr><td>").append(s(e.getAsJsonObject(), "key")).append("</td><td>")
                        .append(s(e.getAsJsonObject(), "value")).append("</td></tr>");
            }
            body.append("</table>");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    /** A PNG of one solid colour. */
    static byte[] png(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
