/*
 * Holds the theme data for a numeric lock keypad: a theme id, an icon URL and a background image
 * path, plus a nested NumberInfoBean. The nested bean gives image file paths for the cancel key in
 * its normal and pressed states, for the indicators and for each number key. All of these classes
 * are plain mutable beans with no validation, so every reference field stays null and themeId
 * stays 0 until a setter runs.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.entity;

import java.util.List;

public class NumberEntity {

    /**
     * Null until setNumberInfo is called, so callers that read the nested paths need to check it
     * first.
     */
    private NumberInfoBean numberInfo;
    private String iconUrl;
    private String bgImagePath;
    private int themeId;

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public void setNumberInfo(NumberInfoBean numberInfo) {
        this.numberInfo = numberInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public static class NumberInfoBean {

        /**
         * Image paths for the cancel key in its normal and pressed states; either may be null if
         * it was never set.
         */
        private String cancelNormalfilePath;
        private String cancelPressfilePath;
        /**
         * The getters return the same list object that was set, not a copy, so changes made
         * through a getter's result show up in this bean.
         */
        private List<IndicatorInfosBean> indicatorInfos;
        private List<NumberInfosBean> numberInfos;

        public String getCancelNormalfilePath() {
            return cancelNormalfilePath;
        }

        public void setCancelNormalfilePath(String cancelNormalfilePath) {
            this.cancelNormalfilePath = cancelNormalfilePath;
        }

        public String getCancelPressfilePath() {
            return cancelPressfilePath;
        }

        public void setCancelPressfilePath(String cancelPressfilePath) {
            this.cancelPressfilePath = cancelPressfilePath;
        }

        public List<IndicatorInfosBean> getIndicatorInfos() {
            return indicatorInfos;
        }

        public void setIndicatorInfos(List<IndicatorInfosBean> indicatorInfos) {
            this.indicatorInfos = indicatorInfos;
        }

        public List<NumberInfosBean> getNumberInfos() {
            return numberInfos;
        }

        public void setNumberInfos(List<NumberInfosBean> numberInfos) {
            this.numberInfos = numberInfos;
        }

        /**
         * The image pair for one indicator: a default background path and a selected background
         * path.
         */
        public static class IndicatorInfosBean {

            private String defaultbgfilePath;
            private String selectedbgfilePath;

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public void setDefaultbgfilePath(String defaultbgfilePath) {
                this.defaultbgfilePath = defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }

            public void setSelectedbgfilePath(String selectedbgfilePath) {
                this.selectedbgfilePath = selectedbgfilePath;
            }
        }

        /**
         * One number key's default and selected background image paths, with a flag named
         * isDrawText that is false unless set.
         */
        public static class NumberInfosBean {

            private String defaultbgfilePath;
            private String selectedbgfilePath;
            private boolean isDrawText;


            public boolean isIsDrawText() {
                return isDrawText;
            }

            public void setIsDrawText(boolean isDrawText) {
                this.isDrawText = isDrawText;
            }

            public String getDefaultbgfilePath() {
                return defaultbgfilePath;
            }

            public void setDefaultbgfilePath(String defaultbgfilePath) {
                this.defaultbgfilePath = defaultbgfilePath;
            }

            public String getSelectedbgfilePath() {
                return selectedbgfilePath;
            }

            public void setSelectedbgfilePath(String selectedbgfilePath) {
                this.selectedbgfilePath = selectedbgfilePath;
            }
        }
    }
}
