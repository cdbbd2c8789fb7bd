/*
 * Holds one game ticket read from a JSON object. It can also swap the icon URL for the path of a
 * downloaded PNG file.
 */
package com.alsania.domain;

import com.alsania.utils.SongDownloader;

import org.json.JSONObject;

public class GameTicketBean {
    /**
     * category : 类别
     * icon : 图标地址
     * name : 门票名称
     * note : 门票说明
     * num : 拥有个数
     * price : 价格
     */
  private int couponId;
    private int category;
    private String icon;
    private String name;
    private String note;
    private int num;
    private int price;
    /**
     * Starts a SongDownloader for the image with a .png suffix and ignores progress callbacks.
     * When filePath reports where the file was saved, the icon of the given bean, not this one, is
     * replaced by that path.
     */
    private void downloadImg(GameTicketBean boxBean, String img) {
        new SongDownloader(img, ".png", new SongDownloader.DownloadListener2() {
            @Override
            public void updataProgress(int progress, int totalSize) {

            }
            @Override
            public void filePath(String filePath) {
                boxBean.setIcon(filePath);
            }
        }).start();
    }
    /**
     * Builds and returns a new bean rather than filling this one, so the receiver is left
     * untouched. Absent keys give 0 for the ints and an empty string for the texts. data must not
     * be null.
     */
    public  GameTicketBean jsonToBean(JSONObject data){
        GameTicketBean bean=new GameTicketBean();
        bean.setCouponId(data.optInt("couponId"));
        bean.setCategory(data.optInt("category"));
        bean.setIcon(data.optString("icon"));
        bean.setName(data.optString("name"));
        bean.setPrice(data.optInt("price"));
        bean.setNote(data.optString("note"));
        bean.setNum(data.optInt("num"));
        return bean;
    }
    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
