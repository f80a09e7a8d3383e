/*
 * Holds the theme data for a pattern lock: a theme id, an icon URL and a background image path. It
 * also holds an int drawLineSize, a drawlineColor split into separate red, green, blue and alpha
 * ints, and a nested NumberInfoBean with default and selected image paths. Every field is mutable
 * and unchecked. toString descends into the nested beans, so one log line shows the whole theme.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.entity;

public class PatternEntity{

    /**
     * This NumberInfoBean is the nested class below. It is a different type from the one in
     * NumberEntity and holds only two paths.
     */
    private NumberInfoBean numberInfo;
    private DrawlineColorBean drawlineColor;
    /**
     * A plain int with no unit conversion or range check here; it is 0 when never set.
     */
    private int drawLineSize;
    private String iconUrl;
    private String bgImagePath;
    private int themeId;

    public NumberInfoBean getNumberInfo() {
        return numberInfo;
    }

    public void setNumberInfo(NumberInfoBean numberInfo) {
        this.numberInfo = numberInfo;
    }

    public DrawlineColorBean getDrawlineColor() {
        return drawlineColor;
    }

    public void setDrawlineColor(DrawlineColorBean drawlineColor) {
        this.drawlineColor = drawlineColor;
    }

    public int getDrawLineSize() {
        return drawLineSize;
    }

    public void setDrawLineSize(int drawLineSize) {
        this.drawLineSize = drawLineSize;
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

    @Override
    public String toString() {
        // Nested beans are printed through their own toString. Null ones print as the text null,
        // for example numberInfo=null, so this does not throw when parts are missing.
        return "PatternEntity{" +
                "numberInfo=" + numberInfo +
                ", drawlineColor=" + drawlineColor +
                ", drawLineSize=" + drawLineSize +
                ", iconUrl='" + iconUrl + '\'' +
                ", bgImagePath='" + bgImagePath + '\'' +
                ", themeId=" + themeId +
                '}';
    }

    public static class NumberInfoBean {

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

        @Override
        public String toString() {
            return "NumberInfoBean{" +
                    "defaultbgfilePath='" + defaultbgfilePath + '\'' +
                    ", selectedbgfilePath='" + selectedbgfilePath + '\'' +
                    '}';
        }
    }

    /**
     * The colour parts are stored as separate ints and nothing here limits them to 0..255, so a
     * value such as 300 is kept as given.
     */
    public static class DrawlineColorBean {

        private int R;
        private int G;
        private int B;
        private int alpha;

        public int getR() {
            return R;
        }

        public void setR(int R) {
            this.R = R;
        }

        public int getG() {
            return G;
        }

        public void setG(int G) {
            this.G = G;
        }

        public int getB() {
            return B;
        }

        public void setB(int B) {
            this.B = B;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public String toString() {
            return "DrawlineColorBean{" +
                    "R=" + R +
                    ", G=" + G +
                    ", B=" + B +
                    ", alpha=" + alpha +
                    '}';
        }
    }
}
