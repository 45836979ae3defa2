/*
 * Keeps a device account logged in to a SmartFox zone by storing its credentials in a DataStore.
 * registerIfNeededAndLogin logs in with saved credentials, and registers a new account with a
 * random password when none are saved or the server rejects them. Explicit login, password change
 * and user-name change go through the request objects given to the constructor and, on success,
 * rewrite the stored credentials through saveCredentials. A stored password is either the plain
 * generated one (open flag true) or an MD5 hash (flag false); every path hashes it before sending.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.DataStore;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.util.PasswordUtil;

class AutologinWrapper {
    private static final Logger logger = LoggerFactory.getLogger(AutologinWrapper.class);

    /**
     * DataStore keys for the saved user name, the saved password, and whether that password is
     * stored plain.
     */
    private static final String KEY_USER_NAME = "Login";
    private static final String KEY_PASSWORD = "Password";
    private static final String KEY_PASSWORD_IS_OPEN = "PasswordIsOpen";

    /**
     * Length of generated passwords, and the minimum enforced in changePassword and
     * changeUserName.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;

    private RandomString randomString;
    private LoginRequest loginRequest;
    private ChangePasswordRequest changePasswordRequest;
    private UserNameChangeRequest userNameChangeRequest;

    private DataStore dataStore;

    public AutologinWrapper(DataStore dataStore, SmartFox smartFox, LoginRequest loginRequest,
                            ChangePasswordRequest changePasswordRequest, UserNameChangeRequest userNameChangeRequest) {
        this.loginRequest = loginRequest;
        this.changePasswordRequest = changePasswordRequest;
        this.userNameChangeRequest = userNameChangeRequest;
        this.dataStore = dataStore;
        this.randomString = new RandomString(PASSWORD_MIN_LENGTH);
    }

    public void registerIfNeededAndLogin(final String zoneName, final UserAccountType userAccountType,
                                         final LoginRequest.OnLoginListener onLoginListener) {
        String userName = dataStore.getString(KEY_USER_NAME, null);

        String password = dataStore.getString(KEY_PASSWORD, null);
        boolean passwordIsOpen = dataStore.getBoolean(KEY_PASSWORD_IS_OPEN, false);
        // A generated password is stored in plain form, so it is hashed here; a stored hash is
        // sent as it is.
        if (passwordIsOpen) {
            password = PasswordUtil.MD5Password(password);
        }

        // Both a name and a password must be saved; otherwise a new account is registered.
        boolean autologinPossible = userName != null && password != null;

        if (autologinPossible) {
            loginRequest.login(userName, password, zoneName, new LoginRequest.OnLoginListener() {
                @Override
                public void onLoginSuccess(String userName) {
                    // Autologin success saves nothing, because the credentials used are already
                    // stored.
                    if (onLoginListener != null) {
                        onLoginListener.onLoginSuccess(userName);
                    }
                }

                @Override
                public void onLoginFailed(Error error) {
                    // Errors that are not SmartFox errors, and SmartFox errors with other codes,
                    // go straight to the caller.
                    if (error.getCode() == Error.SMARTFOX_ERROR) {
                        short smartFoxCode = error.getShortParam("errorCode");
                        // Saved credentials rejected by the server: register a fresh account
                        if (smartFoxCode == SmartFoxErrorCode.USER_NAME_NOT_RECOGNIZED || smartFoxCode == SmartFoxErrorCode.WRONG_PASSWORD_FOR_USER) {
                            if (logger.isErrorEnabled()) {
                                logger.error("Failed to login with saved credentials. error: {}", error.getDump(true));
                            }
                            logger.info("Registering new account");
                            registerAndLogin(zoneName, userAccountType, onLoginListener);
                        } else {
                            if (onLoginListener != null) {
                                onLoginListener.onLoginFailed(error);
                            }
                        }
                    } else {
                        if (onLoginListener != null) {
                            onLoginListener.onLoginFailed(error);
                        }
                    }
                }
            });
        } else {
            registerAndLogin(zoneName, userAccountType, onLoginListener);
        }
    }

    public void login(String userName, String password, final String zoneName, final LoginRequest.OnLoginListener onLoginListener) {
        // The caller passes a plain password; it is hashed once, and that hash is both sent and
        // stored.
        final String passwordHashed = PasswordUtil.MD5Password(password);
        loginRequest.login(userName, passwordHashed, zoneName, new LoginRequest.OnLoginListener() {
            @Override
            public void onLoginSuccess(String userName) {
                // Stored with the open flag false, so a later autologin sends the hash unchanged.
                saveCredentials(userName, passwordHashed, false);
                if (onLoginListener != null) {
                    onLoginListener.onLoginSuccess(userName);
                }
            }

            @Override
            public void onLoginFailed(Error error) {
                if (onLoginListener != null) {
                    onLoginListener.onLoginFailed(error);
                }
            }
        });
    }

    private void registerAndLogin(final String zoneName, final UserAccountType userAccountType,
                                  final LoginRequest.OnLoginListener onLoginListener) {
        // Six characters from 0-9 and a-z, such as "k3x90a"; only its hash goes to the server.
        final String password = randomString.nextString();
        final String passwordHashed = PasswordUtil.MD5Password(password);
        // Country of the default locale, such as "US"; the empty string when the locale has none.
        final String countryCode = Locale.getDefault().getCountry();

        loginRequest.registerAndLogin(passwordHashed, countryCode, zoneName, userAccountType,
                new LoginRequest.OnLoginListener() {
                    @Override
                    public void onLoginSuccess(String userName) {
                        // The plain password is stored with the open flag set, together with the
                        // user name from the success callback.
                        saveCredentials(userName, password, true);
                        if (onLoginListener != null) {
                            onLoginListener.onLoginSuccess(userName);
                        }
                    }

                    @Override
                    public void onLoginFailed(Error error) {
                        if (onLoginListener != null) {
                            onLoginListener.onLoginFailed(error);
                        }
                    }
                });
    }

    private void saveCredentials(String userName, String password, boolean passwordIsOpen) {
        // All three keys are written in one edit and committed together, keeping name, password
        // and flag consistent.
        DataStore.Editor edit = dataStore.edit();
        edit.putString(KEY_USER_NAME, userName);
        edit.putString(KEY_PASSWORD, password);
        edit.putBoolean(KEY_PASSWORD_IS_OPEN, passwordIsOpen);
        edit.commit();
    }

    public void changePassword(String oldPassword, final String newPassword,
                               final ChangePasswordRequest.OnPasswordChangeListener listener) {
        // Checked locally before any request: a five-character password such as "abc12" fails with
        // a value-too-short error naming the new-password parameter.
        if (newPassword.length() < PASSWORD_MIN_LENGTH) {
            if (listener != null) {
                listener.onPasswordChnageFailed(Error.createValueTooShortError(PASSWORD_MIN_LENGTH, ChangePasswordRequest.PARAM_NEW_PASSWORD));
            }
            return;
        }

        final String oldPasswordHashed = PasswordUtil.MD5Password(oldPassword);
        final String newPasswordHashed = PasswordUtil.MD5Password(newPassword);
        changePasswordRequest.changePassword(oldPasswordHashed, newPasswordHashed,
                new ChangePasswordRequest.OnPasswordChangeListener() {
                    @Override
                    public void onPasswordChangeSuccess() {
                        // Keeps the stored user name ("" if none is saved) and replaces the
                        // password with the new hash.
                        String userName = dataStore.getString(KEY_USER_NAME, "");
                        saveCredentials(userName, newPasswordHashed, false);
                        if (listener != null) {
                            listener.onPasswordChangeSuccess();
                        }
                    }

                    @Override
                    public void onPasswordChnageFailed(Error error) {
                        if (listener != null) {
                            listener.onPasswordChnageFailed(error);
                        }
                    }
                });
    }

    public void changeUserName(final String newUserName, final String password,
                               final UserNameChangeRequest.OnUserNameChangeListener listener) {
        // The same local length check as changePassword, applied to the password given for the
        // name change.
        if (password.length() < PASSWORD_MIN_LENGTH) {
            if (listener != null) {
                listener.onUserNameChnageFailed(Error.createValueTooShortError(PASSWORD_MIN_LENGTH, "password"));
            }
            return;
        }

        final String passwordHashed = PasswordUtil.MD5Password(password);
        userNameChangeRequest.changeUserName(newUserName, passwordHashed,
                new UserNameChangeRequest.OnUserNameChangeListener() {
                    @Override
                    public void onUserNameChangeSuccess(String newUserName) {
                        // Re-saves the stored password and its open flag unchanged, replacing only
                        // the user name.
                        String password = dataStore.getString(KEY_PASSWORD, null);
                        boolean passwordIsOpen = dataStore.getBoolean(KEY_PASSWORD_IS_OPEN, false);
                        saveCredentials(newUserName, password, passwordIsOpen);
                        if (listener != null) {
                            listener.onUserNameChangeSuccess(newUserName);
                        }
                    }

                    @Override
                    public void onUserNameChnageFailed(Error error) {
                        if (listener != null) {
                            listener.onUserNameChnageFailed(error);
                        }
                    }
                });
    }

    public boolean isPasswordOpen() {
        // True only if a password is saved and it is the plain generated one.
        return dataStore.contains(KEY_PASSWORD) && dataStore.getBoolean(KEY_PASSWORD_IS_OPEN, false);

    }

    /**
     * Returns the stored value: the plain generated password when isPasswordOpen is true,
     * otherwise its MD5 hash, or null if nothing is saved.
     */
    public String getPassword() {
        return dataStore.getString(KEY_PASSWORD, null);
    }

    /**
     * Produces fixed-length strings over 36 symbols, drawing each symbol from a SecureRandom.
     */
    private static class RandomString {

        /**
         * Generate a random string.
         */
        public String nextString() {
            // Refills the one buffer on every call; new String copies it, so earlier results are
            // not altered by later calls.
            for (int idx = 0; idx < buf.length; ++idx)
                buf[idx] = SYMBOLS[random.nextInt(SYMBOLS.length)];
            return new String(buf);
        }

        private static final char[] SYMBOLS;

        static {
            // SYMBOLS holds the ten digits followed by the 26 lowercase letters, so index 10 is
            // 'a' and index 35 is 'z'.
            StringBuilder tmp = new StringBuilder();
            for (char ch = '0'; ch <= '9'; ++ch)
                tmp.append(ch);
            for (char ch = 'a'; ch <= 'z'; ++ch)
                tmp.append(ch);
            SYMBOLS = tmp.toString().toCharArray();
        }

        private final Random random = new SecureRandom();

        private final char[] buf;

        public RandomString(int length) {
            // A length below one is rejected; the only construction here passes
            // PASSWORD_MIN_LENGTH, six.
            if (length < 1)
                throw new IllegalArgumentException("length < 1: " + length);
            buf = new char[length];
        }
    }
}
