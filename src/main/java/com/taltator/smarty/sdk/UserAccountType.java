package com.taltator.smarty.sdk;

/**
 * Tells {@link Smarty} which account type we want to create {@link User} object for.
 */
public enum UserAccountType {

    /**
     * Normal user account.
     */
    NORMAL,

    /**
     * Admin bot account.
     */
    BOT_ADMIN,

    /**
     * Bot account, which can play on your platform.
     */
    BOT,

}
