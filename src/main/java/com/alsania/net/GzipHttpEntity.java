/*
 * Decompresses the wrapped content with GZIPInputStream. It reports no content encoding and an
 * unknown length of -1, since the decoded bytes no longer match the wrapped entity's headers.
 */
package com.alsania.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 封装GzipHttpEntity，目前只支持gzip的网络通道模式
 * 
 */
public class GzipHttpEntity extends DecodingHttpEntity {

	public GzipHttpEntity(HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	InputStream decode(InputStream content) throws IOException {
		return new GZIPInputStream(content);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public long getContentLength() {
		return -1;
	}
}
