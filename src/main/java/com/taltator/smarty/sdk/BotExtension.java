package com.taltator.smarty.sdk;

/**
 * Receives the Smarty instance, so bot logic can act on it.
 */
public interface BotExtension {

    /**
     * Called when a game room's match starts.
     * You might implement bots using Smarty extension.
     *
     * @param room   - the room in which the playing game is taking place
     */
    void onMatchStart(Smarty smarty, GameRoom room);
}
