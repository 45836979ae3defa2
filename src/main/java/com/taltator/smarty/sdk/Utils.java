/*
 * Reads an integer room variable by name, returning fallback when the room has no variable of that
 * name.
 */
package com.taltator.smarty.sdk;

import sfs2x.client.entities.Room;
import sfs2x.client.entities.variables.RoomVariable;

class Utils {

    public static Integer getRoomVariableInteger(Room room, String variableName, Integer fallback) {
        RoomVariable variable = room.getVariable(variableName);
        return variable != null ? variable.getIntValue() : fallback;
    }
}
