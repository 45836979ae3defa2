package com.taltator.smarty.sdk;

/**
 * Size of the avatar's image.
 */
public enum UserProfileAvatarSize {

    /**
     * Maps to the resource name parts "small", "normal" and "large" used by the avatar provider.
     */
    SMALL,
    NORMAL,
    LARGE

}
