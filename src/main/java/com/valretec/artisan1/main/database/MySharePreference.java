/*
 * Reads and writes the app's account, session, city, first-launch and location values in the
 * private SharedPreferences file ARTISAN, one key per value. Each save uses commit(), which writes
 * synchronously, so a value saved in a network callback is readable by the next caller as soon as
 * it returns. Each getter falls back to a default: null for strings, false for flags, -1 for the
 * account id and true for the first-launch flag.
 */
package com.valretec.artisan1.main.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 *  用户信息数据用SharedPreference保存
 */
public class MySharePreference {
    public final static String TAG = "MySharePreference";
    private SharedPreferences mSPref;
    public final static String SPREF_NAME = "ARTISAN";

    public MySharePreference(Context context) {
        // Every instance opens the same named file, so a value saved through one instance is seen
        // by another.
        mSPref = context.getSharedPreferences(SPREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsAutoLogin() {
        boolean isAutoLogin = false;
        if (mSPref != null) {
            isAutoLogin = mSPref.getBoolean("is_auto_login", false);
        }
        return isAutoLogin;
    }

    public void saveIsAutoLogin(boolean isAutoLogin) {
        if (mSPref != null) {
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putBoolean("is_auto_login", isAutoLogin);
            editor.commit();
        }
    }

    public int getAccountId() {
        int accountId = -1;
        if (mSPref != null) {
            // -1 means no account id has been saved; this int id is kept apart from the string
            // customerId key.
            accountId = mSPref.getInt("accountId", -1);
        }
        return accountId;
    }

    public boolean isArtisan() {
        boolean isArtisan = false;
        if (mSPref != null) {
            // Stays false until a caller such as the relogin receiver saves true.
            isArtisan = mSPref.getBoolean("isArtisan", false);
        }

        return isArtisan;
    }

    public void saveIsArtisan(boolean isArtisan) {
        if (mSPref != null) {
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putBoolean("isArtisan", isArtisan);
            editor.commit();
        }
    }

    public void saveUnionid(String unionid) {
        if (mSPref != null) {
            // unionid 可直接用于登录，不写入日志
            Log.i(TAG, "save unionid");
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putString("unionid", unionid);
            editor.commit();
        }
    }

    public String getUnionid() {
        String unionid = null;
        if (mSPref != null) {
            unionid = mSPref.getString("unionid", null);
        }
        return unionid;
    }

    public void saveAccountId(int accountId) {
        if (mSPref != null) {
            Log.i(TAG, "save accountId:" + accountId);
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putInt("accountId", accountId);
            editor.commit();
        }
    }

    public String getSessionId() {
        String sessionId = null;
        if (mSPref != null) {
            // saveSessionId overwrites this key, and saving null removes the value.
            sessionId = mSPref.getString("ArtisanSessionID", null);
        }
        return sessionId;
    }

    public void saveSessionId(String sessionId) {
        if (mSPref != null) {
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putString("ArtisanSessionID", sessionId);
            editor.commit();
        }
    }

    public String getPhone() {
        String phone = null;
        if (mSPref != null) {
            phone = mSPref.getString("PHONE", null);
        }
        return phone;
    }

    public void savePhone(String phone) {
        if (mSPref != null) {
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putString("PHONE", phone);
            editor.commit();
        }
    }

    public String getPassword() {
        String phone = null;
        if (mSPref != null) {
            phone = mSPref.getString("PASSWORD", null);
        }
        return phone;
    }

    public void savePassword(String phone) {
        if (mSPref != null) {
            SharedPreferences.Editor editor = mSPref.edit();
            // The password is stored as given under PASSWORD, and MyReceiver reads it back with
            // getPassword for relogin.
            editor.putString("PASSWORD", phone);
            editor.commit();
        }
    }

    //客户id
    public String getCustomerId() {
        String phone = null;
        if (mSPref != null) {
            phone = mSPref.getString("customerId", null);
        }
        return phone;
    }

    public void saveCustomerId(String customerId) {
        if (mSPref != null) {
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putString("customerId", customerId);
            editor.commit();
        }
    }

    //城市
    public void saveCity(String City) {
        if (mSPref != null) {
            Log.i(TAG, "save City:" + City);
            SharedPreferences.Editor editor = mSPref.edit();
            editor.putString("City", City);
            editor.commit();
        }
    }

    public String getCity() {
        String unionid = null;
        if (mSPref != null) {
            unionid = mSPref.getString("City", null);
        }
        return unionid;
    }

    //首次启动标志
    public void saveIsFirst(Boolean isFrist) {
        if (mSPref != null) {
            Log.i(TAG, "save isFrist:" + isFrist);
            SharedPreferences.Editor editor = mSPref.edit();
            // isFrist is a Boolean, so passing null throws a NullPointerException when it is
            // unboxed for putBoolean.
            editor.putBoolean("isFrist", isFrist);
            editor.commit();
        }
    }

    public Boolean getIsFrist() {
        Boolean isFrist = null;
        if (mSPref != null) {
            // Defaults to true, so a fresh install reports a first launch until saveIsFirst(false)
            // is called.
            isFrist = mSPref.getBoolean("isFrist",true);
        }
        return isFrist;
    }

    //保存定位地址
    public void saveLoaction(String name,String six,String phone,String loca){
        // No getter here reads these four keys (locaname, locasix, locaphone, loca);
        // getAddlocation reads location, which only saveLoca writes.
        if (mSPref != null) {
            SharedPreferences.Editor edit = mSPref.edit();
            edit.putString("locaname",name);
            edit.putString("locasix",six);
            edit.putString("locaphone",phone);
            edit.putString("loca",loca);
            edit.commit();
        }
    }
    /**
     * Latitude and longitude are kept as strings, so callers must parse them.
     */
    public void saveLoca(String loca,String lat,String lon){
        if (mSPref != null) {
            SharedPreferences.Editor edit = mSPref.edit();
            edit.putString("location",loca);
            edit.putString("lat",lat);
            edit.putString("lon",lon);
            edit.commit();
        }
    }
    public String getAddlocation(){
        String addlocation = null;
        if (mSPref != null) {
            // Null until saveLoca has run.
            addlocation = mSPref.getString("location",null);
        }
        return addlocation;
    }
    public String getAddlat(){
        String lat = null;
        if (mSPref != null) {
            lat = mSPref.getString("lat",null);
        }
        return lat;
    }
    public String getAddlon(){
        String lon = null;
        if (mSPref != null) {
            lon = mSPref.getString("lon",null);
        }
        return lon;
    }


}
