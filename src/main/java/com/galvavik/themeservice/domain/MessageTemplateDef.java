/*
 * A plain data holder for a message template, picked out by message key, locale, region and
 * terminal type and made of an ordered list of MessagePart entries. Fields are set and read
 * through accessors with no checks, so any of them may be null. The id is exposed through the
 * Entity interface. Getters return the stored references directly, so the parts list is shared
 * with whoever set it.
 */
package com.galvavik.themeservice.domain;

import com.galvavik.core.domain.Entity;

import java.util.Date;
import java.util.List;

/*
    messagePart definition :
    {messagePart:
	      {seq : number_value},
	      {type : string_value},
	      {style : string_value},
	      {url : string_value},
	      {nestedParts : []},
	      {value : string_value},
	}
	
	description: 消息描述
*/
public class MessageTemplateDef implements Entity {
    private Date createdTime;
    private String description;
    private Long id;
    private String locale;
    private String messageKey;
    /**
     * Same list that was passed to setMessageParts, with no copy made, so changes to it by the
     * caller show here.
     */
    private List<MessagePart> messageParts;
    /**
     * Read-only to this class; enum lookups from text go through RegionType.of, which maps unknown
     * text to Unknown.
     */
    private RegionType region;
    private Integer status;
    private TerminalType terminalType;
    private Date updatedTime;

    public Date getCreatedTime() {
        return createdTime;
    }
    public String getDescription() {
        return description;
    }
    /**
     * Required by Entity; stays null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }
    public String getLocale() {
        return locale;
    }    
    public String getMessageKey() {
        return messageKey;
    }
    public List<MessagePart> getMessageParts() {
        return messageParts;
    }

    public RegionType getRegion() {
        return region;
    }
    public Integer getStatus() {
        return status;
    }
    public TerminalType getTerminalType() {
        return terminalType;
    }
    public Date getUpdatedTime() {
        return updatedTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }
    public void setMessageParts(List<MessagePart> messageParts) {
        this.messageParts = messageParts;
    }
    public void setRegion(RegionType region) {
        this.region = region;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }
    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }
    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }
}
