/*
 * Wraps an HttpEntity so that its content is read through decode, which subclasses supply. For a
 * streaming entity the decoded stream is created once and returned again on later calls; otherwise
 * each call decodes anew. writeTo copies that stream in 2048-byte chunks and always closes it.
 */
package com.alsania.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 对被包装实体的内容流进行解码
 * 
 */
abstract class DecodingHttpEntity extends HttpEntityWrapper 
{

	private InputStream decodedStream;  

	public DecodingHttpEntity(HttpEntity wrapped) 
	{
		super(wrapped);
	}

	abstract InputStream decode(final InputStream content) throws IOException;  

	private InputStream getDecodedContent() throws IOException 
	{
		final InputStream content = super.getContent();
		try 
		{
			return decode(content);
		}
		catch (IOException ex) 
		{
			// Closes the raw stream before rethrowing, so a failed decode leaves it open nowhere.
			content.close();
			throw ex;
		}
	}

	@Override
	public InputStream getContent() throws IOException 
	{
		if (super.isStreaming()) 
		{
			if (decodedStream == null) decodedStream = getDecodedContent();
			return decodedStream;
		}
		return getDecodedContent();
	}

	@Override
	public void writeTo(OutputStream outStream) throws IOException 
	{
		if (outStream == null) 
		{
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream inStream = getContent();
		try 
		{
			byte[] tmp = new byte[2048];
			int l;
			while ((l = inStream.read(tmp)) != -1) 
			{
				outStream.write(tmp, 0, l);
			}
		}
		finally 
		{
			inStream.close();
		}
	}

}
