/*
 * Gives stored domain types a Long id and Java serializability.
 */
package com.galvavik.core.domain;

import java.io.Serializable;

/**
 * A stored domain object, identified by its id.
 */
public interface Entity extends Serializable {

    Long getId();
}
