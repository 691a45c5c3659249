/*
 * Part of the stand-in servers (StubServer): the content CDN. Reads the sample titles from the
 * stubdata/ folder on the class path, zips the EPUB and PXE packages at start, and serves each
 * title's package and files.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Content {
    final Map<String, JsonObject> titles = new LinkedHashMap<>();
    private final Map<String, byte[]> packages = new LinkedHashMap<>();

    Content(StubServer server) {
        for (var e : JsonParser.parseString(text("titles.json")).getAsJsonArray()) {
            JsonObject title = e.getAsJsonObject();
            String id = title.get("bookId").getAsString();
            titles.put(id, title);
            String pkg = title.get("package").getAsString();
            if (pkg.endsWith(".epub")) packages.put(id, zip(folder(title), title.getAsJsonArray("files")));
            else if (!pkg.isEmpty()) packages.put(id, bytes(folder(title) + "/" + pkg));
        }
    }

    JsonObject title(String bookId) {
        JsonObject t = titles.get(bookId);
        if (t == null) throw new StubServer.Fail(404, "no title " + bookId);
        return t;
    }

    /** The title whose id, product id or ISBN is given. */
    JsonObject find(String key) {
        for (JsonObject t : titles.values()) {
            for (String f : new String[]{"bookId", "productId", "isbn", "indexId"}) {
                if (t.get(f).getAsString().equals(key)) return t;
            }
        }
        return null;
    }

    /** The folder of a title's files: its own, or that of the sample whose content it shares ("contentOf"). */
    private static String folder(JsonObject title) {
        return (title.has("contentOf") ? title.get("contentOf") : title.get("bookId")).getAsString();
    }

    /** Where a title's package (or, for an online title, its pages) is served. */
    String packageUrl(StubServer server, JsonObject title) {
        String id = title.get("bookId").getAsString();
        return server.baseUrl() + "content/" + id + "/" + title.get("package").getAsString();
    }

    /** A package by its name, one file of a title's folder, or interactive JSON (stubdata/interactive, shared by the titles). */
    byte[] file(String bookId, String path) {
        JsonObject t = title(bookId);
        if (path.equals(t.get("package").getAsString()) && packages.containsKey(bookId)) return packages.get(bookId);
        if (path.startsWith("interactive/")) return bytes(path);
        for (var f : t.getAsJsonArray("files")) {
            if (f.getAsString().equals(path)) return bytes(folder(t) + "/" + path);
        }
        throw new StubServer.Fail(404, "no file " + path + " in " + bookId);
    }

    static String type(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".epub")) return "application/epub+zip";
        if (p.endsWith(".json")) return "application/json";
        if (p.endsWith(".html") || p.endsWith(".xhtml")) return "text/html; charset=utf-8";
        if (p.endsWith(".xml") || p.endsWith(".opf") || p.endsWith(".ncx")) return "application/xml";
        return "application/octet-stream";
    }

    /** An EPUB container (or a zipped resource): mimetype first and stored, the rest deflated. */
    static byte[] zip(String folder, JsonArray files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (var f : files) {
                String name = f.getAsString();
                byte[] data = bytes(folder + "/" + name);
                ZipEntry entry = new ZipEntry(name);
                if (name.equals("mimetype")) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zip.putNextEntry(entry);
                zip.write(data);
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String text(String path) {
        return new String(bytes(path), StandardCharsets.UTF_8);
    }

    static byte[] bytes(String path) {
        if (path.contains("..")) throw new StubServer.Fail(404, "no data file " + path);
        try (InputStream in = Content.class.getResourceAsStream("/stubdata/" + path)) {
            if (in == null) throw new StubServer.Fail(404, "no data file " + path);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
