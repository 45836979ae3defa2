/*
 * Maps the avatar names defined by UserProfile to Android drawables and to a dominant colour int.
 * Two static tables are built once, both keyed by the eight player avatars, the AI avatar and the
 * offline avatar. getAvatarDrawable fills the size word into a resource-name format and resolves
 * the drawable by name in the app's package. Both lookups fall back to the offline avatar's entry
 * when the name is unknown.
 */
package com.taltator.smarty.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UserProfileAvatarResourcesProvider {

    /**
     * Values are format strings with a single %s slot, which getAvatarDrawable replaces with
     * "small", "normal" or "large".
     */
    private static final Map<String, String> AVATARS_IMAGE_NAME_FORMATS;
    /**
     * Holds one colour per avatar, returned unchanged by getAvatarDominantColor.
     */
    private static final Map<String, Integer> AVATARS_DOMINANT_COLORS;

    static {

        // resource names are resolved at runtime from these formats

        AVATARS_IMAGE_NAME_FORMATS = new HashMap<>();

        // regular players' avatars
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(0), "smarty_avatar_%s_01");
        // Indices 0 to 7 match the eight entries of getAvatarsForPlayers(); a shorter list would
        // make get(i) throw during class initialisation.
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(1), "smarty_avatar_%s_02");
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(2), "smarty_avatar_%s_03");
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(3), "smarty_avatar_%s_04");
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(4), "smarty_avatar_%s_05");
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(5), "smarty_avatar_%s_06");
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(6), "smarty_avatar_%s_07");
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarsForPlayers().get(7), "smarty_avatar_%s_08");

        // AI avatar
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarForAIPlayer(), "smarty_avatar_%s_ai");

        // none avatar
        AVATARS_IMAGE_NAME_FORMATS.put(UserProfile.getAvatarForOfflineUsage(), "smarty_avatar_%s_none");

        // Uses the same ten keys as the format map, so both lookups recognise the same avatar
        // names.
        AVATARS_DOMINANT_COLORS = new HashMap<>();

        // regular players' avatars
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(0), -331776);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(1), -24064);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(2), -11754191);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(3), -1826015);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(4), -2596430);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(5), -8585064);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(6), -16762999);
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarsForPlayers().get(7), -9228539);

        // AI avatar
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarForAIPlayer(), -14764807);

        // none avatar
        AVATARS_DOMINANT_COLORS.put(UserProfile.getAvatarForOfflineUsage(), -10624829);

    }

    private static final Logger logger = LoggerFactory.getLogger(UserProfileAvatarResourcesProvider.class);

    private Context context;

    public UserProfileAvatarResourcesProvider(Context context) {
        this.context = context;
    }

    public Drawable getAvatarDrawable(String avatar, UserProfileAvatarSize avatarSize) {

        // A null or unrecognised avatar gets null from the map and falls back to the offline
        // avatar's format, without logging.
        String imageNameFormat = AVATARS_IMAGE_NAME_FORMATS.get(avatar);

        if (imageNameFormat == null) {
            imageNameFormat = AVATARS_IMAGE_NAME_FORMATS.get(UserProfile.getAvatarForOfflineUsage());
        }

        // For example, the third player avatar with LARGE turns "smarty_avatar_%s_03" into
        // "smarty_avatar_large_03"; Locale.US keeps the result independent of the device locale.
        String imageName = String.format(Locale.US, imageNameFormat, getSizeName(avatarSize));

        // The name is resolved at runtime, so a drawable with exactly this name must exist in the
        // app's package.
        int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return context.getResources().getDrawable(resourceId);
    }

    private static String getSizeName(UserProfileAvatarSize avatarSize) {

        String sizeName;

        // Each enum constant maps to a lowercase word used in the resource name.
        switch (avatarSize) {
            case SMALL: {
                sizeName = "small";
                break;
            }
            case NORMAL: {
                sizeName = "normal";
                break;
            }
            case LARGE: {
                sizeName = "large";
                break;
            }
            // Reached only for a constant not listed above; it logs an error and uses "normal", so
            // a name is always produced.
            default: {

                if (logger.isErrorEnabled()) {
                    logger.error("Unknown avatar size. Using normal size. avatarSize: {}", avatarSize);
                }

                // use normal if unknown
                sizeName = "normal";

            }
        }

        return sizeName;
    }

    public int getAvatarDominantColor(String avatar) {

        // Unknown names use the same fallback as getAvatarDrawable, but here a warning is logged.
        Integer dominantColor = AVATARS_DOMINANT_COLORS.get(avatar);

        if (dominantColor == null) {

            if (logger.isWarnEnabled()) {
                logger.warn("Unknown avatar name. Using fallback avatar color. avatar: {}", avatar);
            }

            // use none if unknown
            dominantColor = AVATARS_DOMINANT_COLORS.get(UserProfile.getAvatarForOfflineUsage());

        }

        // Unboxing cannot hit null here, because the offline avatar's entry is always put in the
        // static block.
        return dominantColor;
    }

}
