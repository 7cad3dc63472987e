/*
 * Keeps the logged-in teacher, the session cookie and a first-open flag in one private
 * SharedPreferences file, behind a single shared instance. init must run before any other method,
 * since every method uses mPrefs. CookieRequest reads and saves the cookie through this class, and
 * the user is stored as Gson JSON.
 */
package me.albenia;

import android.content.Context;
import android.content.SharedPreferences;

import cn.xf125.ppkg.bo.LoginUserBo;

import com.google.gson.Gson;

/**
 * 本地保存的设置：登录用户、会话cookie、是否首次打开
 */
public class AppPreference {

    private static final String NAME = "ppkg";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_FIRST_OPEN = "first_open";

    private static final AppPreference sInstance = new AppPreference();

    private SharedPreferences mPrefs;

    public static AppPreference getInstance() {
	return sInstance;
    }

    public void init(Context context) {
	mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public LoginUserBo getLoginUser() {
	String json = mPrefs.getString(KEY_LOGIN_USER, null);
	return json == null ? null : new Gson().fromJson(json, LoginUserBo.class);
    }

    public void saveLoginUser(LoginUserBo user) {
	mPrefs.edit().putString(KEY_LOGIN_USER, new Gson().toJson(user)).apply();
    }

    /**
     * 退出登录：用户和会话一起清除
     */
    public void deleteLoginUser() {
	mPrefs.edit().remove(KEY_LOGIN_USER).remove(KEY_COOKIE).apply();
    }

    /**
     * 第一次调用返回true，之后都返回false
     */
    public boolean isFirstTimeOpen() {
	// A missing flag reads as true, so the first call returns true and writes false; apply updates
	// the in-memory value at once, so a second call in a row already gets false.
	boolean first = mPrefs.getBoolean(KEY_FIRST_OPEN, true);
	if (first) {
	    mPrefs.edit().putBoolean(KEY_FIRST_OPEN, false).apply();
	}
	return first;
    }

    public String getCookie() {
	return mPrefs.getString(KEY_COOKIE, null);
    }

    public void saveCookie(String cookie) {
	mPrefs.edit().putString(KEY_COOKIE, cookie).apply();
    }
}
