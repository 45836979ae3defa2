/*
 * Callback receiving a Smarty instance and an admin message string.
 */
package com.taltator.smarty.sdk;

public interface AdminMessageListener {
    void onAdminMessage(Smarty smarty, String message);
}
