/*
 * Callback through which GameMessanger hands a GameState to the host logic.
 */
package com.torratia.duel_free__aat_google;

import java.util.EventListener;

interface GameMessangerListener extends EventListener {
    void didReceiveMessageWithGameState(GameState gameState);
}
