/*
 * Holds one promoted app read from the "ma" config: its package (pkm), icon and cover image links,
 * description, display name, priority, and the rating and download texts. Each field has a plain
 * getter and setter; QueryFlurry builds instances and the more-app screens read them.
 */
package com.selvolor.editvideo.more;

public class MAppObject {
    private String pkm;
    private String linkIcon;
    private String des;
    private String linkBanner;
    private String name;
    private int priority;
    private String mNumberRate;
    private String mTotalDownload;


    /**
     * QueryFlurry passes the JSON "cover" value as linkBanner and "title" as name. Rating and
     * download counts stay strings and go straight into TextViews, so they are shown exactly as
     * configured.
     */
    public MAppObject(String pkm, String linkIcon, String des,
                      String linkBanner, String name, int priority, String mNumberRate, String mTotalDownload) {
        super();
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
        this.mNumberRate = mNumberRate;
        this.mTotalDownload = mTotalDownload;
    }


    public String getPkm() {
        return pkm;
    }


    public void setPkm(String pkm) {
        this.pkm = pkm;
    }


    public String getLinkIcon() {
        return linkIcon;
    }


    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }


    public String getDes() {
        return des;
    }


    public void setDes(String des) {
        this.des = des;
    }


    public String getLinkBanner() {
        return linkBanner;
    }


    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getPriority() {
        return priority;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }


    public String getmNumberRate() {
        return mNumberRate;
    }


    public void setmNumberRate(String mNumberRate) {
        this.mNumberRate = mNumberRate;
    }

    public String getmTotalDownload() {
        return mTotalDownload;
    }

    public void setmTotalDownload(String mTotalDownload) {
        this.mTotalDownload = mTotalDownload;
    }


}
