package com.galvavik.core.api.request;

import java.io.Serializable;

/**
 * Request
 *
 */
public interface Request extends Serializable {

}
