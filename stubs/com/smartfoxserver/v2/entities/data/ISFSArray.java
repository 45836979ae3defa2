// Stand-in for the SmartFox 2X Java client library (ISFSArray), written for this project.
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {
    int size();

    ISFSObject getSFSObject(int index);
}
