/*
 * Marker type for response payloads; adds nothing beyond Serializable.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

public interface ResultData extends Serializable {
}
