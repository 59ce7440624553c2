/*
 * A mutable bean for one ad resource. It holds ids, priority, price and text fields; nested
 * Action, CAd list and Vdtl values; a Bitmap; video path state; and a set of int delays and
 * switches. Each field has a plain getter and setter with no checks. Unset ints read 0 and unset
 * objects read null, except that videoPath starts as an empty string. toString joins every field
 * except existVideoResourcePath, and prints nested objects through their own toString.
 */
package com.renralin.advanta.net.bean;

import android.graphics.Bitmap;

import java.util.List;

public class Resource {
    private int id;
    private int advantaAdId;
    private int priority;   //优先级
    private int ratio;
    private String playName;
    private String accountGroupCode;
    /**
     * A boxed Double, so it reads null when never set. toString then prints price=null, and
     * unboxing a null getPrice() into a double throws NullPointerException.
     */
    private Double price;
    private String currency;
    private String adtype;
    private String title;
    private String text;
    private String lan;
    private String w;
    private String h;
    private Action action;
    private String url;  //链接
    /**
     * Capitalized field, reached only through getIconurl and setIconurl, and printed in toString
     * under the key Iconurl.
     */
    private String Iconurl;
    /**
     * Null until setCAd is called. toString prints it through List.toString, for example cAd=[...]
     * or cAd=null.
     */
    private List<CAd> cAd;
    private Vdtl vDtl;

    /**
     * A stored int that nothing in this class computes. It reads 0 until setRandomValue is called.
     */
    private int randomValue;
    /**
     * The bitmap is held by the bean and printed by toString. It is decoded here, never part of
     * the server's JSON, so gson leaves it out.
     */
    private transient Bitmap bitmap;
    /**
     * Starts false explicitly. It is read through isVideoMaterial() and written through
     * setVideoMaterial.
     */
    private boolean isVideoMaterial = false;
    /**
     * Starts as "" rather than null, so getVideoPath returns "" until it is set. setVideoPath
     * accepts null and would replace that default.
     */
    private String videoPath = "";
    /**
     * Independent of videoPath: setting a path does not change this flag. It is the only field
     * that toString leaves out.
     */
    private boolean existVideoResourcePath;
    /**
     * The int delays and switches from here through customParamSwitch are stored as given, with 0
     * when unset, and no range is checked.
     */
    private int closeBtnShowDelay;
    private int noFullscreenClick;
    private int embeddedInstall;
    private int autoRedirect;
    private String playResUrl;
    private int clickBtnRedirectStore;
    private int clickBtnDelay;
    private int customParamSwitch;
    /**
     * A raw string kept apart from customParamSwitch; nothing in this class parses it or links it
     * to that switch.
     */
    private String customParam;

    public String getAccountGroupCode() {
        return accountGroupCode;
    }

    public Action getAction() {
        return action;
    }

    public String getAdtype() {
        return adtype;
    }

    public int getAdvantaAdId() {
        return advantaAdId;
    }

    public int getAutoRedirect() {
        return autoRedirect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The accessor uses a capital C (getCAd, setCAd) while the field is cAd.
     */
    public List<CAd> getCAd() {
        return cAd;
    }

    public int getClickBtnDelay() {
        return clickBtnDelay;
    }

    public int getClickBtnRedirectStore() {
        return clickBtnRedirectStore;
    }

    public int getCloseBtnShowDelay() {
        return closeBtnShowDelay;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomParam() {
        return customParam;
    }

    public int getCustomParamSwitch() {
        return customParamSwitch;
    }

    public int getEmbeddedInstall() {
        return embeddedInstall;
    }

    public String getH() {
        return h;
    }

    public String getIconurl() {
        return Iconurl;
    }

    public int getId() {
        return id;
    }

    public String getLan() {
        return lan;
    }

    public int getNoFullscreenClick() {
        return noFullscreenClick;
    }

    public String getPlayName() {
        return playName;
    }

    public String getPlayResUrl() {
        return playResUrl;
    }

    public Double getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public int getRandomValue() {
        return randomValue;
    }

    public int getRatio() {
        return ratio;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getW() {
        return w;
    }

    /**
     * The lowercase v in getvDtl and setvDtl matches the field name vDtl.
     */
    public Vdtl getvDtl() {
        return vDtl;
    }

    public boolean isExistVideoResourcePath() {
        return existVideoResourcePath;
    }

    public boolean isVideoMaterial() {
        return isVideoMaterial;
    }

    public void setAccountGroupCode(String accountGroupCode) {
        this.accountGroupCode = accountGroupCode;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setAdvantaAdId(int advantaAdId) {
        this.advantaAdId = advantaAdId;
    }

    public void setAutoRedirect(int autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    /**
     * Stores the given reference as is, with no null check here.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCAd(List<CAd> cAd) {
        this.cAd = cAd;
    }

    public void setClickBtnDelay(int clickBtnDelay) {
        this.clickBtnDelay = clickBtnDelay;
    }

    public void setClickBtnRedirectStore(int clickBtnRedirectStore) {
        this.clickBtnRedirectStore = clickBtnRedirectStore;
    }

    public void setCloseBtnShowDelay(int closeBtnShowDelay) {
        this.closeBtnShowDelay = closeBtnShowDelay;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public void setCustomParamSwitch(int customParamSwitch) {
        this.customParamSwitch = customParamSwitch;
    }

    public void setEmbeddedInstall(int embeddedInstall) {
        this.embeddedInstall = embeddedInstall;
    }

    public void setExistVideoResourcePath(boolean existVideoResourcePath) {
        this.existVideoResourcePath = existVideoResourcePath;
    }

    public void setH(String h) {
        this.h = h;
    }

    /**
     * Assigns the capitalized field directly. The parameter differs only in case, so no this.
     * prefix is needed.
     */
    public void setIconurl(String iconurl) {
        Iconurl = iconurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setNoFullscreenClick(int noFullscreenClick) {
        this.noFullscreenClick = noFullscreenClick;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setPlayResUrl(String playResUrl) {
        this.playResUrl = playResUrl;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRandomValue(int randomValue) {
        this.randomValue = randomValue;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoMaterial(boolean videoMaterial) {
        isVideoMaterial = videoMaterial;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setW(String w) {
        this.w = w;
    }

    public void setvDtl(Vdtl vDtl) {
        this.vDtl = vDtl;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null prints as title='null'. bitmap, action, vDtl and cAd
        // print through their own toString.
        return "Resource{" +
                "id=" + id +
                ", advantaAdId=" + advantaAdId +
                ", priority=" + priority +
                ", ratio=" + ratio +
                ", playName='" + playName + '\'' +
                ", accountGroupCode='" + accountGroupCode + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", adtype='" + adtype + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", lan='" + lan + '\'' +
                ", w='" + w + '\'' +
                ", h='" + h + '\'' +
                ", action=" + action +
                ", url='" + url + '\'' +
                ", Iconurl='" + Iconurl + '\'' +
                ", cAd=" + cAd +
                ", vDtl=" + vDtl +
                ", bitmap=" + bitmap +
                ", randomValue=" + randomValue +
                ", isVideoMaterial=" + isVideoMaterial +
                ", videoPath='" + videoPath + '\'' +
                ", closeBtnShowDelay=" + closeBtnShowDelay +
                ", noFullscreenClick=" + noFullscreenClick +
                ", embeddedInstall=" + embeddedInstall +
                ", autoRedirect=" + autoRedirect +
                ", playResUrl='" + playResUrl + '\'' +
                ", clickBtnRedirectStore=" + clickBtnRedirectStore +
                ", clickBtnDelay=" + clickBtnDelay +
                ", customParamSwitch=" + customParamSwitch +
                ", customParam='" + customParam + '\'' +
                '}';
    }
}
