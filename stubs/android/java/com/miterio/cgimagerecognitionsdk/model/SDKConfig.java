// Stand-in for the recognition SDK's configuration, read with Gson from the JSON the app builds
// (what to detect, its pages); every look-and-feel setting keeps its default here.
package com.miterio.cgimagerecognitionsdk.model;

import java.util.ArrayList;

public class SDKConfig {
    private int detectType = 1;
    private int detectCore = 1;
    private ArrayList<Page> pages = new ArrayList<>();
    private String editBorderColor = "#00C853";
    private int editBorderWidth = 4;
    private String editBorderPointColor = "#FFFFFF";
    private String editBorderPointCoreColor = "#00C853";
    private int editBorderPointRadius = 10;
    private int editBorderPointCoreRadius = 5;
    private int blackScreenTransparency = 60;
    private int alertMessagePassByFailCount = 2;
    private String alertMessageVerifyBlurryFail = "影像模糊，請重新拍攝";
    private String alertMessageVerifyReflectiveLightFail = "影像反光，請重新拍攝";
    private String alertMessageVerifyShadowFail = "影像有陰影，請重新拍攝";
    private String alertMessageVerifyCardTypeFail = "無法辨識證件，請調整框線或重新拍攝";
    private String alertMessageBackgroundColor = "#FFFFFF";
    private String alertMessageButtonTextColor = "#1565C0";
    private String alertMessageTextColor = "#000000";
    private boolean stayPreviewIfVerifyFail = false;

    public static class Page {
        public int index;
        public int mode;
        public String detectGuideTitle;
    }

    public int getDetectType() {return detectType;}

    public int getDetectCore() {return detectCore;}

    public ArrayList<Page> getPages() {return pages;}

    public String getEditBorderColor() {return editBorderColor;}

    public int getEditBorderWidth() {return editBorderWidth;}

    public String getEditBorderPointColor() {return editBorderPointColor;}

    public String getEditBorderPointCoreColor() {return editBorderPointCoreColor;}

    public int getEditBorderPointRadius() {return editBorderPointRadius;}

    public int getEditBorderPointCoreRadius() {return editBorderPointCoreRadius;}

    public int getBlackScreenTransparency() {return blackScreenTransparency;}

    public int getAlertMessagePassByFailCount() {return alertMessagePassByFailCount;}

    public String getAlertMessageVerifyBlurryFail() {return alertMessageVerifyBlurryFail;}

    public String getAlertMessageVerifyReflectiveLightFail() {return alertMessageVerifyReflectiveLightFail;}

    public String getAlertMessageVerifyShadowFail() {return alertMessageVerifyShadowFail;}

    public String getAlertMessageVerifyCardTypeFail() {return alertMessageVerifyCardTypeFail;}

    public String getAlertMessageBackgroundColor() {return alertMessageBackgroundColor;}

    public String getAlertMessageButtonTextColor() {return alertMessageButtonTextColor;}

    public String getAlertMessageTextColor() {return alertMessageTextColor;}

    public boolean isStayPreviewIfVerifyFail() {return stayPreviewIfVerifyFail;}
}
