/*
 * Describes one lock theme by its id and four URL strings, named for a market page, a Google page,
 * a zip archive and an icon.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.entity;

public class ThemeEntity {

    private int themeId;
    private String marketUrl;
    private String googleUrl;
    private String zipUrl;
    private String iconUrl;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getGoogleUrl() {
        return googleUrl;
    }

    public void setGoogleUrl(String googleUrl) {
        this.googleUrl = googleUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Leaves every URL null and themeId at 0, for code that fills the fields through setters.
     */
    public ThemeEntity() {
    }

    /**
     * Assigns the five values as given, in parameter order, with no null or format checks.
     */
    public ThemeEntity(int themeId, String marketUrl, String googleUrl, String zipUrl, String iconUrl) {
        this.themeId = themeId;
        this.marketUrl = marketUrl;
        this.googleUrl = googleUrl;
        this.zipUrl = zipUrl;
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // URLs are printed inside single quotes, so a null URL shows as 'null' instead of
        // throwing.
        return "ThemeEntity{" +
                "themeId=" + themeId +
                ", marketUrl='" + marketUrl + '\'' +
                ", googleUrl='" + googleUrl + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
