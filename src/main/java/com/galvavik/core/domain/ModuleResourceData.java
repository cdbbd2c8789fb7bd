package com.galvavik.core.domain;

import java.io.Serializable;

/**
 * One resource entry of a module, as the instance API lists them for a module path. Callers only
 * pass the list on; unknown JSON fields are ignored when it is read.
 */
public class ModuleResourceData implements Serializable {
}
