// Stand-in for the SmartFox 2X Java client library (ISFSObject), written for this project.
// Getters return boxed values, and null for a missing key or a NULL entry.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;
import java.util.Set;

/**
 * Unlike SmartFox's ISFSObject, this stub has no getters or putters for floats, doubles, long
 * arrays, string arrays or text values.
 */
public interface ISFSObject {
    boolean containsKey(String key);
    boolean isNull(String key);
    SFSDataWrapper get(String key);
    Set<String> getKeys();
    int size();
    void removeElement(String key);
    String getDump();
    String getDump(boolean format);
    byte[] toBinary();
    Boolean getBool(String key);
    Byte getByte(String key);
    Short getShort(String key);
    Integer getInt(String key);
    Long getLong(String key);
    String getUtfString(String key);
    Collection<Boolean> getBoolArray(String key);
    byte[] getByteArray(String key);
    Collection<Short> getShortArray(String key);
    Collection<Integer> getIntArray(String key);
    ISFSObject getSFSObject(String key);
    ISFSArray getSFSArray(String key);
    void putNull(String key);
    void putBool(String key, boolean value);
    void putByte(String key, byte value);
    void putShort(String key, short value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putUtfString(String key, String value);
    void putBoolArray(String key, Collection<Boolean> value);
    void putByteArray(String key, byte[] value);
    void putShortArray(String key, Collection<Short> value);
    void putIntArray(String key, Collection<Integer> value);
    void putSFSObject(String key, ISFSObject value);
    void putSFSArray(String key, ISFSArray value);
}
