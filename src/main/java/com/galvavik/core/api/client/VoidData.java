/*
 * ResultData implementation with no fields or methods of its own.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;

public class VoidData implements ResultData {
}
