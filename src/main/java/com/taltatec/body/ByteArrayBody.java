package com.taltatec.body;

import i.b0;
import i.g0.c_2;
import i.v;

import j.d_2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ByteArrayBody extends b0 {

    private v contentType;
    private long contentLength;
    private byte[] content;

    @Override
    public v b() {
        return contentType;
    }

    @Override
    public void h(d_2 bufferedSink) throws IOException {
        bufferedSink.C(content, 0, (int) contentLength);
    }

    public void setContent(v contentType, String text) {
        Charset charset = StandardCharsets.UTF_8;
        if (contentType != null) {
            charset = contentType.a();
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                contentType = v.d(contentType + "; charset=utf-8");
            }
        }
        if (text == null) {
            this.contentType = contentType;
            this.contentLength = 0;
            content = null;
        } else {
            byte[] bytes = text.getBytes(charset);
            c_2.f(bytes.length, 0, bytes.length);
            this.contentType = contentType;
            this.contentLength = bytes.length;
            content = text.getBytes();
        }
    }
}
