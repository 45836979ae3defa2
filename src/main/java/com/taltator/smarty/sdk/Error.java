/*
 * Holds an error as an ISFSObject with an int code, an optional field name and a params object of
 * message arguments. The shape is checked once when the object is set, and the result is cached in
 * valid. getCode returns the stored code only when that check passed; otherwise it logs the dump
 * and reports INTERNAL_ERROR. The package-private factories all go through the int-code
 * constructor, so their errors always pass the check.
 */
package com.taltator.smarty.sdk;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataType;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Error {
    public static final int SERVER_ERROR = 100;
    public static final int INVALID_REQUEST_DATA = 101;
    public static final int VALIDATION_ERROR_EMPTY_VALUE_NOT_ALLOWED = 200;
    public static final int VALIDATION_ERROR_VALUE_WRONG_LENGTH = 201;
    public static final int VALIDATION_ERROR_INVALID_EMAIL_FORMAT = 202;
    public static final int VALIDATION_ERROR_VALUE_OUT_OF_SET = 203;
    public static final int VALIDATION_ERROR_VALUE_TOO_SHORT = 204;
    public static final int USER_PROFILE_VARIABLE_UNKNOWN = 300;
    public static final int USER_PROFILE_VARIABLE_WRONG_VALUE_TYPE = 302;
    public static final int USER_NAME_ALREADY_TAKEN = 303;
    public static final int USER_EMAIL_ALREADY_IN_USE = 304;
    public static final int USER_OLD_PASSWORD_IS_INVALID = 305;
    public static final int USER_NAME_WRONG_FORMAT = 306;
    public static final int LEADERBOARD_UNKNOWN = 400;
    /**
     * Codes 100000 to 100002 are the ones created by disconnectedError, createInternalError and
     * createSmartFoxError below.
     */
    static final int SMARTFOX_ERROR = 100000;
    public static final int INTERNAL_ERROR = 100001;
    static final int DISCONNECTED = 100002;
    private static final String KEY_CODE = "code";
    private static final String KEY_FIELD_NAME = "fieldName";
    private static final String KEY_PARAMS = "params";
    /**
     * Param keys written by createSmartFoxError; package-private so other SDK classes can read
     * them back, for example through getShortParam.
     */
    static final String SMARTFOX_ERROR_PARAM_ERROR_CODE = "errorCode";
    static final String SMARTFOX_ERROR_PARAM_ERROR_MSG = "msg";

    private static final Logger logger = LoggerFactory.getLogger(Error.class);

    private ISFSObject error;
    private boolean valid;

    static Error disconnectedError() {
        return new Error(DISCONNECTED, new SFSObject(), null);
    }

    static Error createInternalError() {
        return new Error(INTERNAL_ERROR, new SFSObject(), null);
    }

    /**
     * Example: minLength 6 and fieldName "password" give {code: 204, fieldName: "password",
     * params: {min: 6}}, whose min param can fill a {{min}} placeholder in ErrorPrinter.
     */
    static Error createValueTooShortError(int minLength, String fieldName) {
        ISFSObject params = new SFSObject();
        params.putInt("min", minLength);
        return new Error(VALIDATION_ERROR_VALUE_TOO_SHORT, params, fieldName);
    }

    static Error createSmartFoxError(Short errorCode, String msg) {
        ISFSObject params = new SFSObject();
        params.putShort(SMARTFOX_ERROR_PARAM_ERROR_CODE, errorCode);
        params.putUtfString(SMARTFOX_ERROR_PARAM_ERROR_MSG, msg);
        return new Error(SMARTFOX_ERROR, params, null);
    }

    /**
     * Wraps an error object as received, for example from a failed extension response; a null or
     * malformed object only clears valid, so nothing throws here.
     */
    public Error(ISFSObject error) {
        init(error);
    }

    public Error(int code, ISFSObject params, String fieldName) {
        ISFSObject err = new SFSObject();
        err.putInt(KEY_CODE, code);
        // fieldName is written as an explicit null when absent, and a null params becomes an empty
        // object, so isValidError always accepts what this constructor builds.
        if (fieldName != null) {
            err.putUtfString(KEY_FIELD_NAME, fieldName);
        } else {
            err.putNull(KEY_FIELD_NAME);
        }
        if (params == null) {
            err.putSFSObject(KEY_PARAMS, new SFSObject());
        } else {
            err.putSFSObject(KEY_PARAMS, params);
        }
        init(err);
    }

    private void init(ISFSObject err) {
        error = err;
        valid = isValidError(err);
    }

    public int getCode() {
        int code;
        if (valid) {
            code = error.getInt(KEY_CODE);
        } else {
            if (logger.isErrorEnabled()) {
                logger.error("Invalid error object. error: {}", getDump(true));
            }
            code = INTERNAL_ERROR;
        }
        return code;
    }

    /**
     * Reads params without checking valid; callers such as ErrorPrinter.print call isValid first.
     */
    ISFSObject getParams() {
        return error.getSFSObject(KEY_PARAMS);
    }

    Short getShortParam(String name) {
        return error.getSFSObject(KEY_PARAMS).getShort(name);
    }

    /**
     * The null check covers an Error built from a null object through the public constructor.
     */
    public String getFieldName() {
        return error != null ? error.getUtfString(KEY_FIELD_NAME) : null;
    }

    boolean isValid() {
        return valid;
    }

    public String getDump(boolean format) {
        return error != null ? error.getDump(format) : null;
    }

    private boolean isValidError(ISFSObject error) {
        boolean isValid = false;
        if (error != null) {
            isValid = true;
            // A code element typed NULL, or a params element holding anything but an object, fails
            // the check just as a missing key does.
            if (!error.containsKey(KEY_CODE) || error.get(KEY_CODE).getTypeId() != SFSDataType.INT || error.isNull(KEY_CODE)) {
                isValid = false;
            }
            if (!error.containsKey(KEY_PARAMS) || error.get(KEY_PARAMS).getTypeId() != SFSDataType.SFS_OBJECT) {
                isValid = false;
            }
            // note: 'fieldName' is not mandatory
        }
        return isValid;
    }
}
