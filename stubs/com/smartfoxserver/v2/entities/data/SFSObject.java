// Stand-in for the SmartFox 2X Java client library (SFSObject: typed key/value map), written for this project.
// Binary form (also the wire format of the stand-in client and server): one byte type tag (SFSDataType ordinal)
// followed by the value; objects are an int count of (UTF-8 key, tagged value) pairs, arrays an int count of tagged values.
package com.smartfoxserver.v2.entities.data;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class SFSObject implements ISFSObject {
    private final Map<String, SFSDataWrapper> map = new LinkedHashMap<>();

    public static SFSObject newFromBinaryData(byte[] data) {
        try {
            return (SFSObject) read(new DataInputStream(new ByteArrayInputStream(data))).getObject();
        } catch (IOException | ClassCastException e) {
            throw new IllegalArgumentException("Not SFSObject binary data", e);
        }
    }

    public byte[] toBinary() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), new SFSDataWrapper(SFSDataType.SFS_OBJECT, this));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public boolean containsKey(String key) { return map.containsKey(key); }
    public boolean isNull(String key) { SFSDataWrapper w = map.get(key); return w == null || w.getTypeId() == SFSDataType.NULL; }
    public SFSDataWrapper get(String key) { return map.get(key); }
    public Set<String> getKeys() { return map.keySet(); }
    public int size() { return map.size(); }
    public void removeElement(String key) { map.remove(key); }

    private Object value(String key) {
        SFSDataWrapper w = map.get(key);
        return w == null ? null : w.getObject();
    }

    public Boolean getBool(String key) { return (Boolean) value(key); }
    public Byte getByte(String key) { return (Byte) value(key); }
    public Short getShort(String key) { return (Short) value(key); }
    public Integer getInt(String key) { return (Integer) value(key); }
    public Long getLong(String key) { return (Long) value(key); }
    public String getUtfString(String key) { return (String) value(key); }
    @SuppressWarnings("unchecked") public Collection<Boolean> getBoolArray(String key) { return (Collection<Boolean>) value(key); }
    public byte[] getByteArray(String key) { return (byte[]) value(key); }
    @SuppressWarnings("unchecked") public Collection<Short> getShortArray(String key) { return (Collection<Short>) value(key); }
    @SuppressWarnings("unchecked") public Collection<Integer> getIntArray(String key) { return (Collection<Integer>) value(key); }
    public ISFSObject getSFSObject(String key) { return (ISFSObject) value(key); }
    public ISFSArray getSFSArray(String key) { return (ISFSArray) value(key); }

    private void put(String key, SFSDataType type, Object value) {
        // A null value is stored here as a NULL entry, whereas SmartFox's SFSObject rejects a null
        // value with an IllegalArgumentException and expects putNull() for that case.
        map.put(key, new SFSDataWrapper(value == null ? SFSDataType.NULL : type, value));
    }

    public void putNull(String key) { put(key, SFSDataType.NULL, null); }
    public void putBool(String key, boolean value) { put(key, SFSDataType.BOOL, value); }
    public void putByte(String key, byte value) { put(key, SFSDataType.BYTE, value); }
    public void putShort(String key, short value) { put(key, SFSDataType.SHORT, value); }
    public void putInt(String key, int value) { put(key, SFSDataType.INT, value); }
    public void putLong(String key, long value) { put(key, SFSDataType.LONG, value); }
    public void putUtfString(String key, String value) { put(key, SFSDataType.UTF_STRING, value); }
    public void putBoolArray(String key, Collection<Boolean> value) { put(key, SFSDataType.BOOL_ARRAY, value == null ? null : new ArrayList<>(value)); }
    public void putByteArray(String key, byte[] value) { put(key, SFSDataType.BYTE_ARRAY, value); }
    public void putShortArray(String key, Collection<Short> value) { put(key, SFSDataType.SHORT_ARRAY, value == null ? null : new ArrayList<>(value)); }
    public void putIntArray(String key, Collection<Integer> value) { put(key, SFSDataType.INT_ARRAY, value == null ? null : new ArrayList<>(value)); }
    public void putSFSObject(String key, ISFSObject value) { put(key, SFSDataType.SFS_OBJECT, value); }
    public void putSFSArray(String key, ISFSArray value) { put(key, SFSDataType.SFS_ARRAY, value); }

    public String getDump() {
        return getDump(true);
    }

    public String getDump(boolean format) {
        StringJoiner dump = new StringJoiner(format ? ",\n  " : ", ", format ? "{\n  " : "{", format ? "\n}" : "}");
        map.forEach((k, w) -> dump.add("(" + w.getTypeId().name().toLowerCase() + ") " + k + ": "
                + (w.getObject() instanceof byte[] b ? Arrays.toString(b) : w.getObject())));
        return dump.toString();
    }

    @Override
    public String toString() {
        return getDump(false);
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void write(DataOutputStream out, SFSDataWrapper w) throws IOException {
        Object v = w.getObject();
        out.writeByte(w.getTypeId().ordinal());
        switch (w.getTypeId()) {
            case NULL -> { }
            case BOOL -> out.writeBoolean((Boolean) v);
            case BYTE -> out.writeByte((Byte) v);
            case SHORT -> out.writeShort((Short) v);
            case INT -> out.writeInt((Integer) v);
            case LONG -> out.writeLong((Long) v);
            case UTF_STRING -> writeString(out, (String) v);
            case BYTE_ARRAY -> { out.writeInt(((byte[]) v).length); out.write((byte[]) v); }
            case BOOL_ARRAY, SHORT_ARRAY, INT_ARRAY -> {
                Collection<?> c = (Collection<?>) v;
                out.writeInt(c.size());
                for (Object e : c) {
                    if (e instanceof Boolean x) out.writeBoolean(x);
                    else if (e instanceof Short x) out.writeShort(x);
                    else out.writeInt((Integer) e);
                }
            }
            case SFS_ARRAY -> {
                List<SFSDataWrapper> items = ((SFSArray) v).items;
                out.writeInt(items.size());
                for (SFSDataWrapper e : items) write(out, e);
            }
            case SFS_OBJECT -> {
                Map<String, SFSDataWrapper> m = ((SFSObject) v).map;
                out.writeInt(m.size());
                for (Map.Entry<String, SFSDataWrapper> e : m.entrySet()) {
                    writeString(out, e.getKey());
                    write(out, e.getValue());
                }
            }
            // The FLOAT, DOUBLE, LONG_ARRAY, FLOAT_ARRAY, DOUBLE_ARRAY and UTF_STRING_ARRAY types
            // end here with an exception, although SmartFox's SFSObject serializes all of them.
            default -> throw new IllegalArgumentException("Unsupported type " + w.getTypeId());
        }
    }

    private static SFSDataWrapper read(DataInputStream in) throws IOException {
        SFSDataType type = SFSDataType.values()[in.readUnsignedByte()];
        Object v = switch (type) {
            case NULL -> null;
            case BOOL -> in.readBoolean();
            case BYTE -> in.readByte();
            case SHORT -> in.readShort();
            case INT -> in.readInt();
            case LONG -> in.readLong();
            case UTF_STRING -> readString(in);
            case BYTE_ARRAY -> { byte[] b = new byte[in.readInt()]; in.readFully(b); yield b; }
            case BOOL_ARRAY, SHORT_ARRAY, INT_ARRAY -> {
                int n = in.readInt();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(type == SFSDataType.BOOL_ARRAY ? (Object) in.readBoolean()
                            : type == SFSDataType.SHORT_ARRAY ? (Object) in.readShort() : (Object) in.readInt());
                }
                yield list;
            }
            case SFS_ARRAY -> {
                SFSArray a = new SFSArray();
                for (int i = in.readInt(); i > 0; i--) a.items.add(read(in));
                yield a;
            }
            case SFS_OBJECT -> {
                SFSObject o = new SFSObject();
                for (int i = in.readInt(); i > 0; i--) {
                    String key = readString(in);
                    o.map.put(key, read(in));
                }
                yield o;
            }
            // Data tagged with any of those six types fails to decode in this stub, and
            // newFromBinaryData then throws an IllegalArgumentException, whereas the SmartFox
            // library decodes them.
            default -> throw new IOException("Unsupported type " + type);
        };
        return new SFSDataWrapper(type, v);
    }
}
