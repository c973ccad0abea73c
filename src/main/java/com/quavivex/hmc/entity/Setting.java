/*
 * Stores the logged-in user's profile and session in the "setting_hmc" preferences file, with one
 * public getter and setter pair per key. Each read or write fetches the preferences by name again,
 * and each write commits synchronously. String getters return null for a missing key; the int and
 * long readers return -1. checkLoginedValidate builds on these reads to decide whether a stored
 * session exists.
 */
package com.quavivex.hmc.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储实体类.
 */

public final class Setting {

    // preferences文档名
    private static final String SAVE_SETTING = "setting_hmc";

    // 用户手机号
    private static final String USER_PHONENUMBER = "mobileNo";

    // 用户密码
    private static final String USER_PASSWORD = "password";
    // 用户token
    private static final String USER_TOKEN = "token";
    // 用户呢称
    private static final String USER_NICK = "nick";

    // 用户头像
    private static final String USER_HEADIMAGE = "headImage";

    // 用户id
    private static final String USER_ID = "id";

    // 用户状态
    private static final String USER_STATUS = "status";

    private static final String USER_GENDER = "gender";

    private static final String USER_SIGNATURE = "signature";

    //省份
    private static final String USER_ESIDENCEPROVINCE = "residenceProvince";
    //省份id
    private static final String USER_RESIDENCEPROVINCEID = "residenceProvinceId";

    //城市
    private static final String USER_RESIDENCECITY = "residenceCity";

    //城市id
    private static final String USER_RESIDENCECITYID = "residenceCityId";


    /**
     * Kept for the object's lifetime and used to reopen the preferences file on each call.
     */
    private Context context = null;

    public Setting(Context context) {
        this.context = context;
    }

    /**
     * The remove and the put are in one editor and are committed together, so the key ends up
     * holding the new value.
     */
    private void setSetting(String var, String value) {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.remove(var);
        editor.putString(var, value);
        editor.commit();
    }

    private void setSetting(String var, int value) {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.remove(var);
        editor.putInt(var, value);
        editor.commit();
    }

    private void setSetting(String var, long value) {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.remove(var);
        editor.putLong(var, value);
        editor.commit();
    }

    /**
     * Removes every key in this file, token and user id included, so checkLoginedValidate returns
     * false afterwards.
     */
    public void clear() {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.clear();
        editor.commit();

    }

    private String getStringSetting(String var) {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);
        // A missing key returns null rather than an empty string.
        return settings.getString(var, null);
    }

    private int getIntSetting(String var) {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);
        // A missing key reads as -1.
        return settings.getInt(var, -1);
    }

    private long getLongSetting(String var) {
        SharedPreferences settings = context.getSharedPreferences(
                SAVE_SETTING, Context.MODE_PRIVATE);
        return settings.getLong(var, -1L);
    }


    public void setUserPhonenumber(String phonenumber) {
        setSetting(USER_PHONENUMBER, phonenumber);

    }

    public String getUserPhonenumber() {
        return getStringSetting(USER_PHONENUMBER);
    }

    public void setUserPassword(String password) {
        setSetting(USER_PASSWORD, password);

    }

    public String getUserPassword() {
        return getStringSetting(USER_PASSWORD);
    }

    public void setUserToken(String token) {
        setSetting(USER_TOKEN, token);

    }

    public String getUserToken() {
        return getStringSetting(USER_TOKEN);
    }

    public void setUserNick(String nick) {
        setSetting(USER_NICK, nick);

    }

    public String getUserNick() {
        return getStringSetting(USER_NICK);
    }

    public void setUserHeadImage(String headimage) {
        setSetting(USER_HEADIMAGE, headimage);

    }

    public String getUserHeadImage() {
        return getStringSetting(USER_HEADIMAGE);
    }

    /**
     * The user id is stored and returned as a string.
     */
    public void setUserId(String id) {
        setSetting(USER_ID, id);

    }

    public String getUserId() {
        return getStringSetting(USER_ID);
    }

    public void setUserStatus(String status) {
        setSetting(USER_STATUS, status);

    }

    public String getUserStatus() {
        return getStringSetting(USER_STATUS);
    }

    public void setUserGender(String gender) {
        setSetting(USER_GENDER, gender);
    }

    public String getUserGender() {
        return getStringSetting(USER_GENDER);
    }

    public void setUserSignature(String signature) {
        setSetting(USER_SIGNATURE, signature);
    }

    public String getUserSignature() {
        return getStringSetting(USER_SIGNATURE);
    }

    public void setUserResidenceProvince(String residenceProvince) {
        setSetting(USER_ESIDENCEPROVINCE, residenceProvince);
    }

    public String getUserResidenceProvince() {
        return getStringSetting(USER_ESIDENCEPROVINCE);
    }

    public void setUserResidenceProvinceId(String residenceProvinceId) {
        setSetting(USER_RESIDENCEPROVINCEID, residenceProvinceId);
    }

    public String getUserResidenceProvinceId() {
        return getStringSetting(USER_RESIDENCEPROVINCEID);
    }

    public void setUserResidenceCity(String residenceCity) {
        setSetting(USER_RESIDENCECITY, residenceCity);
    }

    public String getUserResidenceCity() {
        return getStringSetting(USER_RESIDENCECITY);
    }

    public void setUserResidenceCityId(String residenceCityId) {
        setSetting(USER_RESIDENCECITYID, residenceCityId);
    }

    public String getUserResidenceCityId() {
        return getStringSetting(USER_RESIDENCECITYID);
    }

    /**
     * 判断用户是否登录，并且登录信息是否有效.
     */
    public boolean checkLoginedValidate(){
        // Both the id and a non-empty token are required. For example, id "12" with token "" gives
        // false, and a missing id gives false whatever the token. Each getter call reads the
        // preferences again.
        if(null != getUserId() && null != getUserToken() && getUserToken().length() > 0){
            return true;
        }else{
            return false;
        }

    }


    public final class Var {

    }
}
