// Stand-in for the SmartFox 2X Java client library (SFSDataType), written for this project.
// The constants keep the order whose ordinals the SDK's Data.ELEMENT_TYPE_* expose; the ordinal is also the wire tag.
package com.smartfoxserver.v2.entities.data;

public enum SFSDataType {
    NULL, BOOL, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, UTF_STRING,
    BOOL_ARRAY, BYTE_ARRAY, SHORT_ARRAY, INT_ARRAY, LONG_ARRAY, FLOAT_ARRAY, DOUBLE_ARRAY, UTF_STRING_ARRAY,
    SFS_ARRAY, SFS_OBJECT
}
