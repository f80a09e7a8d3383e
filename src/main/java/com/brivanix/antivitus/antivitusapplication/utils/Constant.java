/*
 * Shared string constants: advertising identifiers, the privacy-policy address, and grouped keys
 * for memory-cleaning broadcasts and results, image-lock flags, and a recommended app's package
 * name. The nested interfaces act only as namespaces, and each of their members is implicitly
 * public static final.
 */
package com.brivanix.antivitus.antivitusapplication.utils;

public class Constant {
    public static final String appID = "YOUR_APP_ID";
    public static final String bannerPostID = "YOUR_BANNER_POST_ID";
    public static final String interstitialPostID = "YOUR_INTERSTITIAL_POST_ID";
    public static final String splashPostID = "YOUR_SPLASH_POST_ID";
    public static final String POLICY = "https://privacy-policy.example/privacy.txt";
    public interface CleanMemory{
        String CLEAN_MEMORY_UPDATE_BROAD = "com.applock.clean.memory.update";
        String CLEAN_MEMORY_HAS_CLEAN = "has_clean";
        String CLEAN_MEMORY_FINISH ="clean_memory_finish";
    }
    public interface ImageLock {
        String SHOW_ADD_GALLERY_DIALOG = "show_gallery_dialog";
        String FROM_NEW_PHOTO="from_new_photo";
    }
    public interface RecommendAd{
        String FLASH_PACKAGE_NAME = "com.apptool.flashlight27";
    }
}
