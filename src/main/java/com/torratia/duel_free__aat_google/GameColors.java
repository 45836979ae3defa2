package com.torratia.duel_free__aat_google;

import java.util.Random;

/**
 * Player colours. The "SM" colours are the dominant colours of the Smarty players' avatars
 * (UserProfileAvatarResourcesProvider), the colours players get from their avatar.
 */
public class GameColors {

    private static final int[] SM_COLORS = {
            0xFFFAF000, 0xFFFFA200, 0xFF4CA531, 0xFFE42321,
            0xFFD861B2, 0xFF7D0098, 0xFF003789, 0xFF732F05
    };

    private static final Random random = new Random();

    /**
     * True when both colours have the same RGB; alpha is ignored.
     */
    public static boolean sameColors(int color1, int color2) {
        return (color1 & 0xFFFFFF) == (color2 & 0xFFFFFF);
    }

    /**
     * One of the SM colours, other than the given one.
     */
    public static int randomSMColorDifferentTo(int color) {
        int c;
        do {
            c = SM_COLORS[random.nextInt(SM_COLORS.length)];
        } while (sameColors(c, color));
        return c;
    }

    public static int randomColor() {
        return SM_COLORS[random.nextInt(SM_COLORS.length)];
    }
}
