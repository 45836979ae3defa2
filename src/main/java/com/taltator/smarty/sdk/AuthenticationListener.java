/*
 * Callbacks for login, logout and login errors, each given the Smarty instance.
 */
package com.taltator.smarty.sdk;

public interface AuthenticationListener {
    void onLogin(Smarty smarty);

    void onLogout(Smarty smarty);

    void onLoginError(Smarty smarty, Error error);
}
