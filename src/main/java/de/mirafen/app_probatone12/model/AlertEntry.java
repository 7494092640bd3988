/*
 * Plain holder for one alert record made of four strings: date, time, code and info.
 * AlertLogReader fills a fresh instance through the setters as it reads tags, and AlertLogWriter
 * reads the getters back to write each alert element.
 */
package de.mirafen.app_probatone12.model;

/**
 * Holds information about an encountered alert.
 */
public final class AlertEntry {
    /**
     * Each constant holds a three-digit code as a string, the same form in which code is stored in
     * and read from the alert log.
     */
    public static String ALERT_CODE_100 = "100";
    public static String ALERT_CODE_101 = "101";
    public static String ALERT_CODE_102 = "102";
    public static String ALERT_CODE_103 = "103";
    public static String ALERT_CODE_110 = "110";
    public static String ALERT_CODE_111 = "111";
    public static String ALERT_CODE_112 = "112";
    public static String ALERT_CODE_113 = "113";
    public static String ALERT_CODE_114 = "114";
    public static String ALERT_CODE_115 = "115";
    public static String ALERT_CODE_116 = "116";
    public static String ALERT_CODE_200 = "200";
    public static String ALERT_CODE_201 = "201";

    private String date;
    private String time;
    //detailed alert info text
    private String info;

    //alert code
    private String code;

    /**
     * Leaves every field null; AlertLogReader relies on this and sets the fields one by one as
     * their tags arrive.
     */
    public AlertEntry() {}

    public AlertEntry(String date, String time, String info, String code) {
        this.date = date;
        this.time = time;
        this.info = info;
        this.code = code;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getInfo() {
        return info;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
