/*
 * Holds the signed-in user in memory and mirrors it as JSON in the preferences file named user.
 * After a restart, restoreUser has to run before getUser, isLoggedIn or isVip return the stored
 * user. saveUser and logout update memory and storage together.
 */
package com.galtatra.income.call.account;

import android.text.TextUtils;

import com.galtatra.income.call.App;
import com.galtatra.income.call.loginAndVip.model.User;
import com.galtatra.income.call.permission.PreferenceHelper;
import com.google.gson.Gson;

/**
 * The signed-in user, kept as JSON in private preferences so it survives a restart.
 */
public final class UserManager {
    private static final String KEY_USER = "user";
    private static final UserManager instance = new UserManager();
    private User user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    private static PreferenceHelper preferences() {
        return new PreferenceHelper(App.getContext(), KEY_USER);
    }

    public void restoreUser() {
        String json = preferences().getValue(KEY_USER, "");
        // An empty stored string, which is what logout writes, restores no user.
        user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        this.user = user;
        preferences().putString(KEY_USER, new Gson().toJson(user));
    }

    public User getUser() {
        return user;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        // VIP status needs a user whose isVip flag is exactly 1.
        return user != null && user.getIsVip() == 1;
    }

    public void logout() {
        user = null;
        preferences().putString(KEY_USER, "");
    }
}
