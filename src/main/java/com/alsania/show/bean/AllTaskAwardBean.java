/*
 * Pairs a title string with a list of TaskAwardBean items under the name roomInfos. Unlike the
 * other beans here it is not Serializable, and roomInfos stays null until it is set.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class AllTaskAwardBean {

    private String taskaward_title;
    private ArrayList<TaskAwardBean> roomInfos;

    public AllTaskAwardBean() {

    }

    /**
     * Returns the stored list itself, so changes made by the caller change this bean's contents.
     */
    public ArrayList<TaskAwardBean> getRoomInfos() {
        return roomInfos;
    }

    public String getTaskaward_title() {
        return taskaward_title;
    }

    public void setRoomInfos(ArrayList<TaskAwardBean> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public void setTaskaward_title(String taskaward_title) {
        this.taskaward_title = taskaward_title;
    }
}
