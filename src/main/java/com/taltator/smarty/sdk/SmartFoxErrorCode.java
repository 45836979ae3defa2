/*
 * Named integer constants for three SmartFox error codes.
 */
package com.taltator.smarty.sdk;

interface SmartFoxErrorCode {
    int API_VERSION_OBSOLETE = 0;
    int USER_NAME_NOT_RECOGNIZED = 2;
    int WRONG_PASSWORD_FOR_USER = 3;
}
