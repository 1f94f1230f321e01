/*
 * Room entity for one captured exchange, plus helpers that turn it into screen sections and a
 * shell command. load*Body fills an empty array from its file, and clear*BodyArray drops an array
 * that has a file behind it. The string, section and curl helpers read only the in-memory arrays,
 * so a body must be loaded first to appear. headerLines turns the header text into Name: value
 * lines for toCurl, which quotes every argument for the chosen shell.
 */
package com.tellalia.httpinterceptor.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.db.DebugLog;
import com.tellalia.httpinterceptor.db.HttpMethodMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.ContentType;
import app.model.HttpMethod;

/**
 * One HTTP exchange captured in a target app (table http_requests). Headers are stored as JSON
 * objects (name to value); a body is kept in the row or, when large, in a file under files/http_data
 * whose path is in requestBodyPath / responseBodyPath.
 */
@Entity(tableName = "http_requests")
public class OkHttpResponse {
    /**
     * Indented output makes pretty bodies span several lines; the same mapper also parses header
     * JSON in headerLines.
     */
    private static final ObjectMapper JSON = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    @PrimaryKey
    @NonNull
    private String id = "";
    private long ts;
    /**
     * Saved as its int id via HttpMethodMap: null goes in as -1 and reads back as null.
     */
    @TypeConverters(HttpMethodMap.class)
    private HttpMethod method;
    private String packageName;
    /**
     * Saved via DebugLog, which reads -1 or any unmapped id as UNKNOWN, matching this default.
     */
    @TypeConverters(DebugLog.class)
    private ContentType contentTypeEnum = ContentType.UNKNOWN;
    private String uri;
    private String reqHeaders;
    private String resHeaders;
    /**
     * This boxed field and the boxed length fields below can be NULL in the table, unlike the
     * primitive code, ts and flags.
     */
    private Long totalSize;
    /**
     * A body sits in this array, in the file at requestBodyPath, or in both; the load and clear
     * methods move it between the two.
     */
    private byte[] requestBody;
    private String requestBodyPath;
    private int code;
    private String contentType;
    private byte[] responseBody;
    private String responseBodyPath;
    private Long contentLength;
    private Integer responseBodyLength;
    private boolean success;
    private boolean cached;
    private String stacktrace;

    @NonNull public String getId() { return id; }
    public void setId(@NonNull String id) { this.id = id; }
    public long getTs() { return ts; }
    public void setTs(long ts) { this.ts = ts; }
    public HttpMethod getMethod() { return method; }
    public void setMethod(HttpMethod method) { this.method = method; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public ContentType getContentTypeEnum() { return contentTypeEnum; }
    public void setContentTypeEnum(ContentType contentTypeEnum) { this.contentTypeEnum = contentTypeEnum; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getReqHeaders() { return reqHeaders; }
    public void setReqHeaders(String reqHeaders) { this.reqHeaders = reqHeaders; }
    public String getResHeaders() { return resHeaders; }
    public void setResHeaders(String resHeaders) { this.resHeaders = resHeaders; }
    public Long getTotalSize() { return totalSize; }
    public void setTotalSize(Long totalSize) { this.totalSize = totalSize; }
    public byte[] getRequestBody() { return requestBody; }
    public void setRequestBody(byte[] requestBody) { this.requestBody = requestBody; }
    public String getRequestBodyPath() { return requestBodyPath; }
    public void setRequestBodyPath(String requestBodyPath) { this.requestBodyPath = requestBodyPath; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public byte[] getResponseBody() { return responseBody; }
    public void setResponseBody(byte[] responseBody) { this.responseBody = responseBody; }
    public String getResponseBodyPath() { return responseBodyPath; }
    public void setResponseBodyPath(String responseBodyPath) { this.responseBodyPath = responseBodyPath; }
    public Long getContentLength() { return contentLength; }
    public void setContentLength(Long contentLength) { this.contentLength = contentLength; }
    public Integer getResponseBodyLength() { return responseBodyLength; }
    public void setResponseBodyLength(Integer responseBodyLength) { this.responseBodyLength = responseBodyLength; }
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public boolean isCached() { return cached; }
    public void setCached(boolean cached) { this.cached = cached; }
    public String getStacktrace() { return stacktrace; }
    public void setStacktrace(String stacktrace) { this.stacktrace = stacktrace; }

    /** Reads the request body from its file when the row holds none. */
    public void loadRequestBody() {
        // An array already present wins over the file; with no path or an unreadable file the body
        // stays null.
        if (requestBody == null) {
            requestBody = readFile(requestBodyPath);
        }
    }

    /** Reads the response body from its file when the row holds none. */
    public void loadResponseBody() {
        if (responseBody == null) {
            responseBody = readFile(responseBodyPath);
        }
    }

    /** Frees a request body that its file can give back. */
    public void clearRequestBodyArray() {
        // With no path the array is the only copy, so it is kept; after clearing, loadRequestBody
        // reads the file again.
        if (requestBodyPath != null) {
            requestBody = null;
        }
    }

    /** Frees a response body that its file can give back. */
    public void clearResponseBodyArray() {
        if (responseBodyPath != null) {
            responseBody = null;
        }
    }

    /**
     * Any IOException, such as a deleted or unreadable file, gives null instead of failing, so
     * callers simply see no body.
     */
    private static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Works on the in-memory array only; a body held just in its file gives null until
     * loadRequestBody runs.
     */
    public String requestBodyString(boolean pretty) {
        return bodyString(requestBody, pretty);
    }

    public String responseBodyString(boolean pretty) {
        return bodyString(responseBody, pretty);
    }

    /** The body as UTF-8 text; pretty indents a JSON body. */
    private static String bodyString(byte[] body, boolean pretty) {
        if (body == null) {
            return null;
        }
        // Always decoded as UTF-8 whatever the content type says; malformed bytes become
        // replacement characters.
        String text = new String(body, StandardCharsets.UTF_8);
        if (pretty) {
            try {
                // Parses and reprints with indentation, e.g. {"a":1} becomes a multi-line object;
                // text that fails to parse is returned unchanged.
                return JSON.writeValueAsString(JSON.readTree(text));
            } catch (IOException notJson) {
                return text;
            }
        }
        return text;
    }

    /** The sections that the request screen shows for this exchange, the empty ones left out. */
    public List<SectionItem> sections(OkHttpResponse response) {
        // Built from the response passed in, not from this. Items come in a fixed order: overview,
        // request headers, request body, response headers, stacktrace, response body; each
        // optional one appears only when its field is non-null.
        List<SectionItem> items = new ArrayList<>();
        items.add(new SectionItem(1, R.drawable.section_overview, response));
        if (response.reqHeaders != null) items.add(new SectionItem(2, R.drawable.section_headers, response));
        if (response.requestBody != null) items.add(new SectionItem(3, R.drawable.section_body, response));
        if (response.resHeaders != null) items.add(new SectionItem(4, R.drawable.section_headers, response));
        if (response.stacktrace != null) items.add(new SectionItem(5, R.drawable.section_stacktrace, response));
        if (response.responseBody != null) items.add(new SectionItem(6, R.drawable.section_body, response));
        return items;
    }

    /** A curl command that repeats this request, quoted for the given shell. */
    public String toCurl(CurlShell shell) {
        // In Windows PowerShell plain curl can resolve to an alias of Invoke-WebRequest, so the
        // executable is named explicitly.
        StringBuilder sb = new StringBuilder(shell == CurlShell.WINDOWS_POWERSHELL ? "curl.exe" : "curl");
        // A null method is written as GET; otherwise the enum constant's name, e.g. POST, is used
        // as it is.
        sb.append(" -X ").append(method == null ? "GET" : method.name());
        sb.append(' ').append(quote(uri == null ? "" : uri, shell));
        // One -H per header line, so a header holding an array of two values yields two -H
        // options.
        for (String header : headerLines(reqHeaders)) {
            sb.append(" -H ").append(quote(header, shell));
        }
        // Raw text, not pretty-printed, so the body goes out as captured; no --data-raw is added
        // when the array is null, including a body not yet loaded from its file.
        String body = requestBodyString(false);
        if (body != null) {
            sb.append(" --data-raw ").append(quote(body, shell));
        }
        return sb.toString();
    }

    /** "Name: value" lines of a JSON header object; text that is no JSON object gives its lines. */
    private static List<String> headerLines(String headers) {
        List<String> lines = new ArrayList<>();
        if (headers == null || headers.isEmpty()) {
            return lines;
        }
        // Example: {"Accept":["a","b"],"X":"1"} gives Accept: a, Accept: b and X: 1; asText writes
        // numbers and booleans as their text.
        try {
            JsonNode node = JSON.readTree(headers);
            if (node != null && node.isObject()) {
                for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> e = it.next();
                    if (e.getValue().isArray()) {
                        for (JsonNode v : e.getValue()) lines.add(e.getKey() + ": " + v.asText());
                    } else {
                        lines.add(e.getKey() + ": " + e.getValue().asText());
                    }
                }
                return lines;
            }
        } catch (IOException notJson) {
            // plain "Name: value" lines
        }
        // Reached when parsing fails or the JSON is not an object, such as an array; blank lines
        // are dropped and the rest trimmed, so Host: x, a blank line, then A: b gives two entries.
        for (String line : headers.split("\r?\n")) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        return lines;
    }

    private static String quote(String s, CurlShell shell) {
        switch (shell) {
            case WINDOWS_CMD: {
                // curl.exe splits its command line by the C runtime's rules: quoted, with a quote
                // escaped by a backslash and backslashes before a quote doubled. cmd runs first and
                // would take & | < > ^ ( ) % ! itself: each of them, the quotes too, gets a caret,
                // so cmd never enters quotes and hands every character on as it is.
                StringBuilder arg = new StringBuilder("\"");
                // A run of backslashes is counted, not written, because how many to emit depends
                // on whether a quote follows.
                int slashes = 0;
                for (char c : s.toCharArray()) {
                    if (c == '\\') {
                        slashes++;
                        continue;
                    }
                    // Example: a\"b becomes a\\\"b, with one backslash doubled and one more
                    // escaping the quote; backslashes before any other character are copied as
                    // they are.
                    arg.append("\\".repeat(c == '"' ? 2 * slashes + 1 : slashes)).append(c);
                    slashes = 0;
                }
                // Trailing backslashes are doubled so the closing quote stays a quote: C:\dir\
                // ends as C:\dir\\ before it.
                arg.append("\\".repeat(2 * slashes)).append('"');
                // The caret pass runs after the backslash escaping and also covers the quotes it
                // added, so a&b ends as ^"a^&b^".
                return arg.toString().replaceAll("[\\^&|<>\"()%!]", "^$0");
            }
            case WINDOWS_POWERSHELL:
                // PowerShell single quotes take everything literally except a quote, which is
                // doubled: it's becomes 'it''s'.
                return "'" + s.replace("'", "''") + "'";
            default:
                // For POSIX shells each quote closes the string, adds an escaped quote and reopens
                // it, so it's becomes 'it'\''s'.
                return "'" + s.replace("'", "'\\''") + "'";
        }
    }
}
