/*
 * Carries four strings for splash and floating imagery plus a channel name, which the constructor
 * sets together and setters can change one at a time; there is no logic, so getters return what
 * was stored, null included.
 */
package com.tordania.xtsdk.bean;

public class SplashBean {
        private String openPageImageHeng;



        private String openPageImageShu;
        private String suspensionImage;

        private String channelName;//渠道名称验证




        public String splash;

        /**
         * All parameters are String, so the order of the two page images, the suspension image and
         * the channel name must match the declaration; a swapped pair still compiles.
         */
        public SplashBean( String openPageImageHeng,String openPageImageShu, String suspensionImage,String channelName) {
                this.openPageImageHeng = openPageImageHeng;
                this.openPageImageShu = openPageImageShu;
                this.suspensionImage = suspensionImage;
                this.channelName = channelName;

        }

        public String getChannelName() {
                return channelName;
        }

        public String getOpenPageImageHeng() {
                return openPageImageHeng;
        }

        public String getOpenPageImageShu() {
                return openPageImageShu;
        }

        public String getSuspensionImage() {
                return suspensionImage;
        }

        public void setChannelName(String channelName) {
                this.channelName = channelName;
        }

        public void setOpenPageImageHeng(String openPageImageHeng) {
                this.openPageImageHeng = openPageImageHeng;
        }

        public void setOpenPageImageShu(String openPageImageShu) {
                this.openPageImageShu = openPageImageShu;
        }

        public void setSuspensionImage(String suspensionImage) {
                this.suspensionImage = suspensionImage;
        }
}
