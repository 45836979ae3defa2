/*
 * Wraps a SmartFox ISFSObject as a typed key/value container that takes and returns boxed values,
 * arrays and nested Data. Each put method stores a null argument as an explicit null element. Each
 * get method checks isNull first and returns Java null, so null round-trips through the container.
 * The ELEMENT_TYPE_* constants and getElementType use the same SFSDataType ordinals, so callers
 * can compare element types without touching the SmartFox enum.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataType;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.Collection;
import java.util.Set;

public class Data {
    /**
     * Each constant is the ordinal of the matching SFSDataType, so it equals what getElementType
     * returns for an element of that type; for example an element stored with putInt reports
     * ELEMENT_TYPE_INT.
     */
    public static final int ELEMENT_TYPE_NULL = SFSDataType.NULL.ordinal();
    public static final int ELEMENT_TYPE_BOOL = SFSDataType.BOOL.ordinal();
    public static final int ELEMENT_TYPE_BYTE = SFSDataType.BYTE.ordinal();
    public static final int ELEMENT_TYPE_SHORT = SFSDataType.SHORT.ordinal();
    public static final int ELEMENT_TYPE_INT = SFSDataType.INT.ordinal();
    public static final int ELEMENT_TYPE_STRING = SFSDataType.UTF_STRING.ordinal();
    public static final int ELEMENT_TYPE_BOOL_ARRAY = SFSDataType.BOOL_ARRAY.ordinal();
    public static final int ELEMENT_TYPE_BYTE_ARRAY = SFSDataType.BYTE_ARRAY.ordinal();
    public static final int ELEMENT_TYPE_SHORT_ARRAY = SFSDataType.SHORT_ARRAY.ordinal();
    public static final int ELEMENT_TYPE_INT_ARRAY = SFSDataType.INT_ARRAY.ordinal();

    private ISFSObject object;

    public Data() {
        object = new SFSObject();
    }

    /**
     * Package-private, so only classes in this package can wrap an existing ISFSObject; getData
     * uses it for nested objects.
     */
    Data(ISFSObject object) {
        this.object = object;
    }

    /**
     * Makes an independent copy by serializing the source to SmartFox binary form and parsing it
     * back, so later changes to either container do not reach the other.
     */
    public static Data createFromData(Data data) {
        return new Data(SFSObject.newFromBinaryData(data.object.toBinary()));
    }

    ISFSObject getObject() {
        return object;
    }

    public Set<String> getKeys()  {
        return object.getKeys();
    }

    public int size() {
        return object.size();
    }

    public boolean containsElement(String key) {
        return object.containsKey(key);
    }

    public void removeElement(String key) {
        object.removeElement(key);
    }

    /**
     * Returns the SFSDataType ordinal of the stored element, for comparison with the
     * ELEMENT_TYPE_* constants; the key must be present, since the type is read from its element.
     * A value written as putString(key, null) reports ELEMENT_TYPE_NULL, not ELEMENT_TYPE_STRING.
     */
    public int getElementType(String key) {
        return object.get(key).getTypeId().ordinal();
    }

    public Boolean getBool(String key) {
        // The isNull check comes first so an element written as null by any put method comes back
        // as Java null instead of reaching the typed getter.
        return object.isNull(key) ? null : object.getBool(key);
    }

    public void putBool(String key, Boolean value) {
        // A null value is kept as an explicit NULL element rather than removing the key, so
        // containsElement still reports the key afterwards.
        if (value == null) {
            object.putNull(key);
        } else {
            object.putBool(key, value);
        }
    }

    public Byte getByte(String key) {
        return object.isNull(key) ? null : object.getByte(key);
    }

    public void putByte(String key, Byte value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putByte(key, value);
        }
    }

    public Short getShort(String key) {
        return object.isNull(key) ? null : object.getShort(key);
    }

    public void putShort(String key, Short value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putShort(key, value);
        }
    }

    public Integer getInt(String key) {
        return object.isNull(key) ? null : object.getInt(key);
    }

    public void putInt(String key, Integer value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putInt(key, value);
        }
    }

    public String getString(String key) {
        return object.isNull(key) ? null : object.getUtfString(key);
    }

    public void putString(String key, String value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putUtfString(key, value);
        }
    }

    public Collection<Boolean> getBoolArray(String key) {
        return object.isNull(key) ? null : object.getBoolArray(key);
    }

    public void putBoolArray(String key, Collection<Boolean> value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putBoolArray(key, value);
        }
    }

    public byte[] getByteArray(String key) {
        return object.isNull(key) ? null : object.getByteArray(key);
    }

    public void putByteArray(String key, byte[] value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putByteArray(key, value);
        }
    }

    public Collection<Short> getShortArray(String key) {
        return object.isNull(key) ? null : object.getShortArray(key);
    }

    public void putShortArray(String key, Collection<Short> value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putShortArray(key, value);
        }
    }

    public Collection<Integer> getIntArray(String key) {
        return object.isNull(key) ? null : object.getIntArray(key);
    }

    public void putIntArray(String key, Collection<Integer> value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putIntArray(key, value);
        }
    }

    public Data getData(String key) {
        // Wraps the nested ISFSObject in a new Data without the binary round trip used by
        // createFromData.
        return object.isNull(key) ? null : new Data(object.getSFSObject(key));
    }

    public void putData(String key, Data value) {
        if (value == null) {
            object.putNull(key);
        } else {
            object.putSFSObject(key, value.getObject());
        }
    }

    public String getDump(boolean format) {
        return object.getDump(format);
    }
}
