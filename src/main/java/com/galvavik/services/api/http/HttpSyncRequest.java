/*
 * executeSync sends through send, parses the reply text with JsonUtil into a Result of the
 * configured types, and checks its status before returning the data. Whenever a text or file map
 * is set, send makes a multipart POST built by writeMultipart and writePartHeader. Otherwise it
 * makes a plain request with an optional JSON body. Every failure reaches the caller as an
 * APIException, which carries a code only when the server supplied one.
 */
package com.galvavik.services.api.http;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.result.Result;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;
import com.galvavik.core.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * A request that runs on the calling thread. The reply is a JSON Result envelope: a status other
 * than "0" becomes an APIException with the server's code and message, otherwise its data is
 * returned. Methods follow the usual numbering: 0 GET, 1 POST, 2 PUT, 3 DELETE.
 */
public class HttpSyncRequest<T extends ResultData> {
    /**
     * Applies separately to connecting and to each read, so a slow reply can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    private final int method;
    private final String url;
    private final String body;
    private final Map<String, String> textContent;
    private final Map<String, byte[]> fileContent;
    private final Object tag;
    private final Class<?>[] resultTypes;

    /**
     * resultTypes are the data class and, for a generic one, its type arguments in order, as
     * JsonUtil.fromJson takes them.
     */
    public HttpSyncRequest(int method, String url, String body, Map<String, String> textContent,
                           Map<String, byte[]> fileContent, Object tag, Class<?>... resultTypes) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.textContent = textContent;
        this.fileContent = fileContent;
        this.tag = tag;
        this.resultTypes = resultTypes;
    }

    public Object getTag() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public T executeSync() throws APIException {
        String response;
        try {
            response = send();
        } catch (IOException e) {
            // The cause is kept and no code is set, so HttpRequest reports it as an APIError.
            throw new APIException(e);
        }
        Result<T> result = JsonUtil.fromJson(response, Result.class, resultTypes);
        if (result == null) {
            throw new APIException("unreadable response from " + url);
        }
        ResultStatus status = result.getStatus();
        // Only a present code other than "0" fails; a missing status or code counts as success,
        // and the data, possibly null, is returned.
        if (status != null && status.getStatuscode() != null && !"0".equals(status.getStatuscode())) {
            throw new APIException(status.getStatuscode(), status.getMessage());
        }
        return result.getData();
    }

    private String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            boolean multipart = fileContent != null || textContent != null;
            // Multipart always uses POST whatever method says; otherwise method is clamped into
            // the table, e.g. -1 gives GET and 7 gives DELETE.
            connection.setRequestMethod(multipart ? "POST" : METHODS[Math.max(0, Math.min(method, METHODS.length - 1))]);
            if (multipart) {
                // A random boundary makes a clash with the part contents unlikely.
                String boundary = "----" + UUID.randomUUID();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Closing the stream here finishes the body before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    writeMultipart(out, boundary);
                }
            } else if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Error statuses are read from the error stream, so a JSON envelope sent with e.g. a
            // 500 is still parsed and its status checked.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // An error status without a body becomes an IOException naming the code.
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream stream = in) {
                // The whole reply is held in memory and decoded as UTF-8.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, failures included, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Parts go in a fixed order: the body as a part named "body", then each text field, then each
     * file, then the closing boundary; within a map the order is the map's own iteration order.
     */
    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        if (body != null) {
            writePartHeader(out, boundary, "body", null);
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        if (textContent != null) {
            for (Map.Entry<String, String> entry : textContent.entrySet()) {
                writePartHeader(out, boundary, entry.getKey(), null);
                // String.valueOf writes a null value as the text "null".
                out.write(String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        if (fileContent != null) {
            for (Map.Entry<String, byte[]> entry : fileContent.entrySet()) {
                // The map key serves as both the field name and the file name, and every file is
                // sent as application/octet-stream.
                writePartHeader(out, boundary, entry.getKey(), entry.getKey());
                out.write(entry.getValue());
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * E.g. for name "avatar" with a file name it writes two dashes and the boundary, the
     * disposition line with name and filename, the octet-stream type line, then the blank line
     * that precedes the data.
     */
    private void writePartHeader(OutputStream out, String boundary, String name, String fileName) throws IOException {
        StringBuilder header = new StringBuilder();
        header.append("--").append(boundary).append("\r\n");
        header.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            header.append("; filename=\"").append(fileName).append('"');
            header.append("\r\nContent-Type: application/octet-stream");
        }
        header.append("\r\n\r\n");
        out.write(header.toString().getBytes(StandardCharsets.UTF_8));
    }
}
