/*
 * Groups the account operations behind one object. The constructor builds a LoginRequest, a
 * ChangePasswordRequest and a UserNameChangeRequest on the same SmartFox client and handler, and
 * hands them with the DataStore to an AutologinWrapper. Registration, login, renaming, password
 * change and the password queries all go through that wrapper. Only logout bypasses it and uses a
 * separate LogoutRequest.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.DataStore;
import com.taltator.smarty.sdk.internal.utils.EventLoop;

import sfs2x.client.SmartFox;

class UserAccountManager {

    /**
     * Created once in the constructor and never replaced, so every call except logout reaches the
     * same wrapper instance.
     */
    private AutologinWrapper autologinWrapper;
    private LogoutRequest logoutRequest;

    public UserAccountManager(DataStore dataStore, SmartFox smartFox, EventLoop.Handler handler) {
        // The three request objects share the same client and handler given to this manager.
        autologinWrapper = new AutologinWrapper(dataStore, smartFox,
                new LoginRequest(smartFox, handler),
                new ChangePasswordRequest(smartFox, handler),
                new UserNameChangeRequest(smartFox, handler));
        // Built on the same client and handler, but kept outside the wrapper, so logging out does
        // not pass through AutologinWrapper.
        logoutRequest = new LogoutRequest(smartFox, handler);
    }

    public void registerIfNeededAndLogin(final String zoneName, final UserAccountType userAccountType, final LoginRequest.OnLoginListener onLoginListener) {
        autologinWrapper.registerIfNeededAndLogin(zoneName, userAccountType, onLoginListener);
    }

    /**
     * Takes explicit credentials, unlike registerIfNeededAndLogin, which receives only the zone
     * and account type.
     */
    public void login(String userName, String password, String zoneName, LoginRequest.OnLoginListener listener) {
        autologinWrapper.login(userName, password, zoneName, listener);
    }

    public void changeUserName(String newUserName, String password, UserNameChangeRequest.OnUserNameChangeListener listener) {
        autologinWrapper.changeUserName(newUserName, password, listener);
    }

    public void changePassword(String oldPassword, String newPassword, ChangePasswordRequest.OnPasswordChangeListener listener) {
        autologinWrapper.changePassword(oldPassword, newPassword, listener);
    }

    public void logout(final LogoutRequest.OnLogoutListener onLogoutListener) {
        logoutRequest.logout(onLogoutListener);
    }

    /**
     * Tells whether the password is already opened.
     *
     * @return Whether the password is already opened.
     */
    public boolean isPasswordOpen() {
        return autologinWrapper.isPasswordOpen();
    }

    /**
     * Gets currently logged in user's password.<br>
     * Use {@link #isPasswordOpen()} before calling this method.
     *
     * @return Currently logged in user's password.
     */
    public String getPassword() {
        return autologinWrapper.getPassword();
    }

}
