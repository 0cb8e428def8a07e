/*
 * Models a login result in four parts: game data, user data, a list of float items and a list of
 * notices, each with a getter and setter. The two lists start as empty ArrayLists, so their
 * getters return an empty list rather than null until a setter replaces them, while gameData and
 * userData stay null until set. The three nested classes are non-static inner classes, so
 * constructing one directly needs an enclosing XtLoginResult instance, as in result.new
 * GameData(name).
 */
package com.tordania.xtsdk.bean;

import java.util.ArrayList;
import java.util.List;

public class XtLoginResult {
    /**
     * No initializer: getGameData returns null until setGameData runs, and userData behaves the
     * same way.
     */
    private GameData gameData;

    private UserData userData;
    private List<FloatItemData> floatItemData = new ArrayList<>();

    /**
     * The element type is Object, so each notice must be type-checked before use.
     */
    private List<Object> noticeData = new ArrayList<>();//公告
    public UserData getUserData() {
        return userData;
    }
    /**
     * Returns the stored list itself, so adding to it changes this result.
     */
    public List<FloatItemData> getFloatItemData() {
        return floatItemData;
    }

    public GameData getGameData() {
        return gameData;
    }
    public List<Object> getNoticeData() {
        return noticeData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }
    public void setUserData(UserData userData) {
        this.userData = userData;
    }


    public class UserData{

        /**
         * Every field has a non-null default, an empty string or 0, so a fresh UserData reads as
         * blank rather than null; passing null to a setter undoes that.
         */
        private String account ="";
        /**
         * The Integer fields are boxed: compare them with equals or intValue, since == compares
         * references and can fail for values outside the small-integer cache, and unboxing a null
         * stored through a setter throws NullPointerException.
         */
        private Integer closeTrumpet =0;
        private String gameToken ="";
        private String gameToken2 ="";
        private Integer userId =0;
        private String userToken ="";
        private Integer isShowIdentify = 0;
        private Integer isShowPhone =0;
        public String getAccount() {
            return account;
        }

        public Integer getCloseTrumpet() {
            return closeTrumpet;
        }

        public String getGameToken() {
            return gameToken;
        }

        public String getGameToken2() {
            return gameToken2;
        }

        public Integer getIsShowIdentify() {
            return isShowIdentify;
        }

        public Integer getIsShowPhone() {
            return isShowPhone;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getUserToken() {
            return userToken;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCloseTrumpet(Integer closeTrumpet) {
            this.closeTrumpet = closeTrumpet;
        }

        public void setGameToken(String gameToken) {
            this.gameToken = gameToken;
        }

        public void setGameToken2(String gameToken2) {
            this.gameToken2 = gameToken2;
        }

        public void setIsShowIdentify(Integer isShowIdentify) {
            this.isShowIdentify = isShowIdentify;
        }

        public void setIsShowPhone(Integer isShowPhone) {
            this.isShowPhone = isShowPhone;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }
    }


    public class FloatItemData{

        private String iconA;
        private String iconB;
        private String name;
        private String url;

        /**
         * Four String parameters in a row, so swapping iconA and iconB, or name and url, still
         * compiles.
         */
        public FloatItemData(String iconA, String iconB, String name, String url) {
            this.iconA = iconA;
            this.iconB = iconB;
            this.name = name;
            this.url = url;
        }

        public String getIconA() {
            return iconA;
        }

        public String getIconB() {
            return iconB;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setIconA(String iconA) {
            this.iconA = iconA;
        }

        public void setIconB(String iconB) {
            this.iconB = iconB;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class GameData{
        private String gameName;

        public GameData(String gameName) {
            this.gameName = gameName;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }
    }

    public void setFloatItemData(List<FloatItemData> floatItemData) {
        this.floatItemData = floatItemData;
    }

    public void setNoticeData(List<Object> noticeData) {
        this.noticeData = noticeData;
    }
}
