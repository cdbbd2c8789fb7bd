/*
 * Receives the finished request together with its parsed or error result.
 */
package com.q.http;

public interface RequestCallback {
	public void onRequestFinish(BaseHttpRequest request,Object result);
}
