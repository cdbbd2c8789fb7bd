/*
 * Anchor profile built from a JSON string by jsonToBean. The factory reads each known key with the
 * lenient opt* getters and stores the values through the setters. setLeaveNote turns a null or the
 * literal text "null" into an empty string. Tickets and showId have private setters, so outside
 * code can set them only through jsonToBean. anchor_gander is never read from JSON and stays 0
 * unless set directly.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 主播信息类
 *
 */
public class AnchorBean {
    private int anchor_uid;
    private int anchor_gander;
    private int score;
    private int score_up;
    private int tickets;
    private int showId;

    private long hostvalue;
    private String anchor_nickname;
    private String anchor_avatar;
    private String anchor_grade;
    private String anchor_rank;
    private String welcome;
    private String greetings;
    private String media_url;
    private String leaveNote;

    public AnchorBean() {

    }

    /**
     * Returns null for a null input and also when the text can't be parsed, because the bean is
     * only created after new JSONObject succeeds. For example, an empty string throws
     * JSONException, which is caught here, and null is returned.
     */
    public static AnchorBean jsonToBean(String json) {
        if (json == null) {
            return null;
        }
        AnchorBean anchor = null;
        try {
            JSONObject obj = new JSONObject(json);
            anchor = new AnchorBean();
            // Missing keys don't throw: optString gives "" and optInt or optLong gives 0, so an
            // object like {} yields a bean with empty strings and zero numbers.
            anchor.setAnchor_avatar(obj.optString("anchor_avatar"));
            anchor.setAnchor_grade(obj.optString("anchor_grade"));
            anchor.setAnchor_nickname(obj.optString("anchor_nickname"));
            anchor.setAnchor_uid(obj.optInt("anchor_uid"));
            anchor.setGreetings(obj.optString("greetings"));
            anchor.setWelcome(obj.optString("welcome"));
            anchor.setAnchor_rank(obj.optString("anchor_rank"));
            anchor.setMedia_url(obj.optString("media_url"));
            // The JSON key is "leave_note", not leaveNote. For {"leave_note":null}, optString
            // returns the text "null", which setLeaveNote replaces with "".
            anchor.setLeaveNote(obj.optString("leave_note"));
            anchor.setScore(obj.optInt("score"));
            anchor.setScore_up(obj.optInt("score_up"));
            anchor.setHostvalue(obj.optLong("hostvalue"));
            anchor.setTickets(obj.optInt("tickets"));
            // The JSON key is all lower-case "showid".
            anchor.setShowId(obj.optInt("showid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return anchor;
    }

    public String getAnchor_avatar() {
        return anchor_avatar;
    }

    public int getAnchor_gander() {
        return anchor_gander;
    }

    public String getAnchor_grade() {
        return anchor_grade;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public String getAnchor_rank() {
        return anchor_rank;
    }

    public int getAnchor_uid() {
        return anchor_uid;
    }

    public String getGreetings() {
        return greetings;
    }

    public long getHostvalue() {
        return hostvalue;
    }

    public String getLeaveNote() {
        return leaveNote;
    }

    public String getMedia_url() {
        return media_url;
    }

    public int getScore() {
        return score;
    }

    public int getScore_up() {
        return score_up;
    }

    public int getShowId() {
        return showId;
    }

    public int getTickets() {
        return tickets;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setAnchor_avatar(String anchor_avatar) {
        this.anchor_avatar = anchor_avatar;
    }

    public void setAnchor_gander(int anchor_gander) {
        this.anchor_gander = anchor_gander;
    }

    public void setAnchor_grade(String anchor_grade) {
        this.anchor_grade = anchor_grade;
    }

    public void setAnchor_nickname(String anchor_nickname) {
        this.anchor_nickname = anchor_nickname;
    }

    public void setAnchor_rank(String anchor_rank) {
        this.anchor_rank = anchor_rank;
    }

    public void setAnchor_uid(int anchor_uid) {
        this.anchor_uid = anchor_uid;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setHostvalue(long hostvalue) {
        this.hostvalue = hostvalue;
    }

    /**
     * Both a null and the four-character string "null" are stored as "", so getLeaveNote returns
     * null only when this setter has never been called.
     */
    public void setLeaveNote(String leaveNote) {
        if (leaveNote == null) {
            this.leaveNote = "";

        } else if (leaveNote.equals("null")) {
            this.leaveNote = "";
        } else {
            this.leaveNote = leaveNote;
        }
    }

    public void setMedia_url(String media_url) {

        this.media_url = media_url;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore_up(int score_up) {
        this.score_up = score_up;
    }

    /**
     * Private, like setTickets, so only jsonToBean within this class can set showId.
     */
    private void setShowId(int showId) {
        this.showId = showId;
    }

    private void setTickets(int tickets) {
        this.tickets = tickets;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
}
