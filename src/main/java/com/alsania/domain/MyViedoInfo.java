/*
 * Serializable bean for one live-session record: its start and end values, greeting, id, nickname,
 * room id, ticketStart and ticketEnd values, verification image address and visit count. It has no
 * parsing; every field is set and read through its accessors.
 */
package com.alsania.domain;

import java.io.Serializable;

public class MyViedoInfo implements Serializable{
	/**
	 * Fixed at 1; changing it breaks deserializing of instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private long endDt;
	private String greeting;
	private int id ;
	private String nickname;
	private int roomid;
	private long startDt;
	private int ticketEnd;
	private int ticketStart;
	private String verified_url;
	private int visitCount;
	public long getEndDt() {
		return endDt;
	}
	public String getGreeting() {
		return greeting;
	}
	public int getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public int getRoomid() {
		return roomid;
	}
	public long getStartDt() {
		return startDt;
	}
	public int getTicketEnd() {
		return ticketEnd;
	}
	public int getTicketStart() {
		return ticketStart;
	}
	public String getVerified_url() {
		return verified_url;
	}
	public int getVisitCount() {
		return visitCount;
	}
	public void setEndDt(long endDt) {
		this.endDt = endDt;
	}
	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * setRoomId and setRoomid write the same field, so either spelling may be used and the last
	 * call wins.
	 */
	public void setRoomId(int roomid) {
		this.roomid = roomid;
	}
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	public void setStartDt(long startDt) {
		this.startDt = startDt;
	}
	public void setTicketEnd(int ticketEnd) {
		this.ticketEnd = ticketEnd;
	}
	public void setTicketStart(int ticketStart) {
		this.ticketStart = ticketStart;
	}
	public void setVerified_url(String verified_url) {
		this.verified_url = verified_url;
	}
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	/**
	 * Static; returns the class constant without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
