/*
 * Holds initialization settings in plain fields with getters and setters and no logic of its own.
 * Values arrive through the thirteen-argument constructor or the setters, and nothing validates or
 * derives them, so each getter returns exactly what was last stored, null included. Update details
 * sit in a separate UpGame object. UpGame is a non-static inner class, so each instance is tied to
 * an enclosing InitializerBean.
 */
package com.tordania.xtsdk.bean;

import com.google.gson.annotations.SerializedName;

public class InitializerBean {

    /**
     * Not a constructor parameter, so it stays null after construction until setKfcode is called.
     */
    private String kfcode;//客服二维码

    private String brPlatformKey;//xt key
    /**
     * Typed Object, like gameId, so a caller must check the runtime type before casting; nothing
     * here narrows it to a number or a string.
     */
    private Object channelId;//渠道
    private String fcmUrl;//实名验证地址
    private Object gameId;//游戏id
    private String getPwdUrl;//获取密码地址
    private String sdkTitle;//游戏名称
    /**
     * Boxed Integer, so it may be null; unboxing it into an int then throws NullPointerException.
     */
    private Integer loginMode;//登录方式
    private UpGame upGame;//更新
    private String xyUrl;//协议地址
    private String ysUrl;//隐私协议
    private String notice;//公告地址H5
    private String noticeimage;//公告图片
    /**
     * Held as a String rather than a boolean, so any on/off test has to compare its text.
     */
    private String noticeimagecode;//公告是否开启


    /**
     * Many parameters share the type String, so swapping neighbours such as xyUrl and ysUrl, or
     * notice, noticeimage and noticeimagecode, still compiles; kfcode is not among the parameters.
     */
    public InitializerBean(String brPlatformKey, Object channelId, String fcmUrl, Object gameId,
                           String getPwdUrl,Integer loginMode, String sdkTitle, UpGame upGame,
                           String xyUrl, String ysUrl,String notice,String noticeimage,String noticeimagecode) {
        this.brPlatformKey = brPlatformKey;
        this.channelId = channelId;
        this.fcmUrl = fcmUrl;
        this.gameId = gameId;
        this.getPwdUrl = getPwdUrl;
        this.loginMode = loginMode;
        this.sdkTitle = sdkTitle;
        this.upGame = upGame;
        this.xyUrl = xyUrl;
        this.ysUrl = ysUrl;
        this.notice = notice;
        this.noticeimage =noticeimage;
        this.noticeimagecode = noticeimagecode;

    }
    public String getBrPlatformKey() {
        return brPlatformKey;
    }

    public Object getChannelId() {
        return channelId;
    }

    public String getFcmUrl() {
        return fcmUrl;
    }

    public Object getGameId() {
        return gameId;
    }


    public String getGetPwdUrl() {
        return getPwdUrl;
    }

    public String getKfcode() {
        return kfcode;
    }

    public Integer getLoginMode() {
        return loginMode;
    }

    public String getNotice() {
        return notice;
    }

    public String getNoticeimage() {
        return noticeimage;
    }

    public String getNoticeimagecode() {
        return noticeimagecode;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getXyUrl() {
        return xyUrl;
    }

    public String getYsUrl() {
        return ysUrl;
    }

    public void setBrPlatformKey(String brPlatformKey) {
        this.brPlatformKey = brPlatformKey;
    }

    public void setChannelId(Object channelId) {
        this.channelId = channelId;
    }

    public void setFcmUrl(String fcmUrl) {
        this.fcmUrl = fcmUrl;
    }

    public void setGameId(Object gameId) {
        this.gameId = gameId;
    }


    public void setGetPwdUrl(String getPwdUrl) {
        this.getPwdUrl = getPwdUrl;
    }

    public void setKfcode(String kfcode) {
        this.kfcode = kfcode;
    }

    public void setLoginMode(Integer loginMode) {
        this.loginMode = loginMode;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNoticeimage(String noticeimage) {
        this.noticeimage = noticeimage;
    }

    public void setNoticeimagecode(String noticeimagecode) {
        this.noticeimagecode = noticeimagecode;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }

    public void setUpGame(UpGame upGame) {
        this.upGame = upGame;
    }

    public void setXyUrl(String xyUrl) {
        this.xyUrl = xyUrl;
    }

    public void setYsUrl(String ysUrl) {
        this.ysUrl = ysUrl;
    }

    public UpGame getUpGame() {
        return upGame;
    }

    /**
     * Non-static inner class: creating one outside InitializerBean needs an enclosing instance, as
     * in bean.new UpGame(url, 1).
     */
    public class UpGame{
   private String dUrl;
   /**
    * The Gson annotation pins the JSON key to isUp, so renaming the field does not change the key
    * Gson reads or writes.
    */
   @SerializedName(value = "isUp")
   private int isUp;

        /**
         * isUp is a primitive int and cannot hold null, unlike dUrl.
         */
        public UpGame(String dUrl, int isUp) {
            this.dUrl = dUrl;
            this.isUp = isUp;
        }


        public String getDUrl() {
            return dUrl;
        }

        public int getIsUp() {
            return isUp;
        }

        public void setDUrl(String dUrl) {
            this.dUrl = dUrl;
        }

        public void setIsUp(int isUp) {
            this.isUp = isUp;
        }
    }
}
