/*
 * Turns a numeric gender id into a localized display name, using a fixed table of string resources
 * and the Context given at construction.
 */
package com.taltator.smarty.sdk;

import android.content.Context;
import android.util.SparseIntArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UserProfileGenderResourcesProvider {

    /**
     * Ids 0, 1 and 2 each map to a string resource. Any other id counts as unknown.
     */
    private static final SparseIntArray GENDER_NAME_RES_ID_BY_GENDER_ID = new SparseIntArray();

    static {
        GENDER_NAME_RES_ID_BY_GENDER_ID.put(0, R.string.smarty__user_profile__text_gender_male);
        GENDER_NAME_RES_ID_BY_GENDER_ID.put(1, R.string.smarty__user_profile__text_gender_female);
        GENDER_NAME_RES_ID_BY_GENDER_ID.put(2, R.string.smarty__user_profile__text_gender_other);
    }

    private Context context;
    private static final Logger logger = LoggerFactory.getLogger(UserProfileGenderResourcesProvider.class);

    public UserProfileGenderResourcesProvider(Context context) {
        this.context = context;
    }

    public String getGenderName(Integer gender) {
        String localizedName;
        // indexOfKey is checked first because SparseIntArray.get returns 0 for a missing key. A
        // null id, or one such as 3, logs a warning and yields an empty string.
        if (gender != null && GENDER_NAME_RES_ID_BY_GENDER_ID.indexOfKey(gender) >= 0) {
            int resId = GENDER_NAME_RES_ID_BY_GENDER_ID.get(gender);
            localizedName = context.getString(resId);
        } else {
            logger.warn("Unknown gender id. genderId: {}", gender);
            localizedName = "";
        }
        return localizedName;
    }
}
