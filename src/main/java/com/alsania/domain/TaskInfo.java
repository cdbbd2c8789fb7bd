/*
 * Describes one task and maps its numeric status to a drawable and a display label. Two static id
 * ranges, filled once in the static block, decide together with the status whether isSkip reports
 * true.
 */
package com.alsania.domain;

import com.rendalio.ui.R;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {
    private final static ArrayList<Integer> MAN_TYPE = new ArrayList<>();
    private final static ArrayList<Integer> WOMAN_TYPE = new ArrayList<>();
    public int task_id;//id
    public String iconUrl;//icon
    public String title;//标题
    public String award;//奖励
    public String desc;//说明
    public int status;//状态 0：领取奖励 1：进行中 10：已领取
    public String help;
    public String task_type;
    public boolean isClick;

    public TaskInfo(int task_id, String iconUrl, String title, String award, String desc, int status, String help, String task_type) {
        this.task_id = task_id;
        this.iconUrl = iconUrl;
        this.title = title;
        this.award = award;
        this.desc = desc;
        this.status = status;
        this.help = help;
        this.task_type = task_type;
    }

    public TaskInfo() {
    }

    static {
        // MAN_TYPE gets ids 7 to 12 and WOMAN_TYPE gets 507 to 512, since the upper bounds are
        // exclusive.
        for (int i = 7; i < 13; i++) {
            MAN_TYPE.add(i);
        }
        for (int i = 507; i < 513; i++) {
            WOMAN_TYPE.add(i);
        }
    }

    /**
     * Status 0 and 1 get their own drawables; every other value, including 10, falls to
     * status_done.
     */
    public int getDrawable() {
        int drawaleID;
        switch (status) {
            case 0:
                drawaleID = R.drawable.status_nomal;
                break;
            case 1:
                drawaleID = R.drawable.status_running;
                break;
            default:
                drawaleID = R.drawable.status_done;
        }
        return drawaleID;
    }

    /**
     * Labels: 0 claim reward, 1 in progress, 10 claimed; any other value reads as claimable.
     */
    public String getStatus() {
        String status1;
        switch (status) {
            case 0:
                status1 = "领取奖励";
                break;
            case 1:
                status1 = "进行中";
                break;
            case 10:
                status1 = "已领取";
                break;
            default:
                status1 = "可领取";
        }
        return status1;
    }

    //任务id属于MAN_TYPE或WOMAN_TYPE，且状态为进行中
    public boolean isSkip() {
        // For example, task_id 9 with status 1 gives true, while 513 with status 1 gives false
        // because 513 lies past both ranges.
        return (MAN_TYPE.contains(task_id) || WOMAN_TYPE.contains(task_id)) && status == 1;
    }
}
