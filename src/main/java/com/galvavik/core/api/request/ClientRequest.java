package com.galvavik.core.api.request;

import java.io.Serializable;

/**
 * ClientRequest
 *
 */
public interface ClientRequest extends Serializable {

}
