/*
 * Version constants of the SDK: a short name and a prefixed full name.
 */
package com.taltator.smarty.sdk;

interface Version {
    String NAME = "0.7.6";
    String FULL_NAME = "SmartySDKAnd_v0.7.6";
}
