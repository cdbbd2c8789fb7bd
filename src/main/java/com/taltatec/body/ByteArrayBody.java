/*
 * Holds a string payload as bytes and writes it as an OkHttp request body. setContent must run
 * before the body is written, because it fills in the media type, length and byte array that
 * contentType() and writeTo() read.
 */
package com.taltatec.body;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ByteArrayBody extends RequestBody {

    private MediaType contentType;
    private long contentLength;
    private byte[] content;

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        // Writes exactly contentLength bytes starting at offset 0, so the length recorded by
        // setContent decides how much of the array is sent.
        bufferedSink.write(content, 0, (int) contentLength);
    }

    public void setContent(MediaType contentType, String text) {
        Charset charset = StandardCharsets.UTF_8;
        // When the given media type names no charset, UTF-8 is assumed and "; charset=utf-8" is
        // appended to the type string. A null type stays null.
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        // Null text yields an empty body of length 0 rather than an error.
        if (text == null) {
            this.contentType = contentType;
            this.contentLength = 0;
            content = new byte[0];
        } else {
            byte[] bytes = text.getBytes(charset);
            Util.checkOffsetAndCount(bytes.length, 0, bytes.length);
            this.contentType = contentType;
            this.contentLength = bytes.length;
            content = text.getBytes();
        }
    }
}
