// Stand-in for the SmartFox 2X Java client library (SFSArray: a list of typed values), written for this project.
package com.smartfoxserver.v2.entities.data;

import java.util.*;

public class SFSArray implements ISFSArray {
    final List<SFSDataWrapper> items = new ArrayList<>();

    public int size() { return items.size(); }
    public ISFSObject getSFSObject(int index) { return (ISFSObject) items.get(index).getObject(); }

    public void addSFSObject(ISFSObject value) {
        items.add(new SFSDataWrapper(value == null ? SFSDataType.NULL : SFSDataType.SFS_OBJECT, value));
    }

    @Override
    public String toString() {
        StringJoiner dump = new StringJoiner(", ", "[", "]");
        items.forEach(w -> dump.add(String.valueOf(w.getObject())));
        return dump.toString();
    }
}
