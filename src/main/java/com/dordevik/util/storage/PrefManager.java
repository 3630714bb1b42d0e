/*
 * Stores the signed-in member's profile, token, role, status and login flag as key-value pairs in
 * one private SharedPreferences file, so any screen that builds a PrefManager from a Context reads
 * what another wrote. Each setter writes through its own editor with apply(), which updates the
 * in-memory values at once and persists to disk in the background. Getters return a fixed default
 * when a key was never written or has been cleared.
 */
package com.dordevik.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

// The logged-in member's details, kept in the app's SharedPreferences.
public class PrefManager {
    /**
     * Every instance opens this same file name, so all of them share one store.
     */
    private static final String PREF_NAME = "dordevik_pref";
    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String MOBILE = "mobile";
    private static final String BLOOD_GROUP = "blood_group";
    private static final String DOB = "dob";
    private static final String GENDER = "gender";
    private static final String IMAGE = "image";
    private static final String QR = "qr";
    private static final String ADDRESS = "address";
    private static final String EMAIL = "email";
    private static final String TOKEN = "token";
    private static final String ROLE = "role";
    private static final String STATUS = "status";
    private static final String LOGIN = "login";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Used by the string setters; a null value removes the key, so its getter falls back to null.
     */
    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public void setUserId(int id) { pref.edit().putInt(USER_ID, id).apply(); }
    /**
     * Stored as an int, unlike the string fields; 0 is returned when no id was saved.
     */
    public int getUserId() { return pref.getInt(USER_ID, 0); }
    public void setUserName(String name) { put(USER_NAME, name); }
    public String getuserName() { return pref.getString(USER_NAME, null); }
    public void setUserMobile(String mobile) { put(MOBILE, mobile); }
    public String getUserMobile() { return pref.getString(MOBILE, null); }
    public void setBloodGroup(String bloodGroup) { put(BLOOD_GROUP, bloodGroup); }
    public String getBloodGroup() { return pref.getString(BLOOD_GROUP, null); }
    public void setDoB(String dob) { put(DOB, dob); }
    public String getDoB() { return pref.getString(DOB, null); }
    public void setGender(String gender) { put(GENDER, gender); }
    public String getGender() { return pref.getString(GENDER, null); }
    public void setImage(String image) { put(IMAGE, image); }
    public String getImage() { return pref.getString(IMAGE, null); }
    public void setQr(String qr) { put(QR, qr); }
    public String getQr() { return pref.getString(QR, null); }
    public void setAddress(String address) { put(ADDRESS, address); }
    public String getAddress() { return pref.getString(ADDRESS, null); }
    public void setEmail(String email) { put(EMAIL, email); }
    public String getEmail() { return pref.getString(EMAIL, null); }
    public void setToken(String token) { put(TOKEN, token); }
    public String getToken() { return pref.getString(TOKEN, null); }
    public void setRole(String role) { put(ROLE, role); }
    public String getRole() { return pref.getString(ROLE, null); }
    public void setStatus(String status) { put(STATUS, status); }
    public String getStatus() { return pref.getString(STATUS, null); }
    public void setLogin(boolean login) { pref.edit().putBoolean(LOGIN, login).apply(); }
    /**
     * False until setLogin(true) is written, and false again after clearPrefManager.
     */
    public boolean getLogin() { return pref.getBoolean(LOGIN, false); }

    /**
     * Removes every key in the file, including the token and login flag, so each getter returns
     * its default afterwards.
     */
    public void clearPrefManager() {
        pref.edit().clear().apply();
    }
}
