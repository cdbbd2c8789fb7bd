/*
 * Carries a list of entities of type T together with a session id, a version and a total count.
 * The list starts null and addEntity creates it on first use. getEntity gives the first element,
 * or null when the list is null or empty.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class EntityResultData<T> implements ResultData {
    private List<T> entities;
    private String sessionId;
    private Long version;
    private Integer totalCount;

    public EntityResultData() {
    }

    public void addEntity(T object) {
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.add(object);
    }

    public List<T> getEntities() {
        return entities;
    }

    @JsonIgnore
    public T getEntity() {
        if (entities == null || entities.size() == 0)
            return null;
        return entities.get(0);
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Long getVersion() {
        return version;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    /**
     * Stores the given list as is; passing null leaves getEntity returning null.
     */
    public EntityResultData(List<T> entities) {
        this.entities = entities;
    }
}
