/*
 * Turns an Error into a localized message: the error code selects an Android string resource, and
 * {{name}} placeholders in that string are filled from the error's params. Some errors cannot
 * produce a complete message: a null or invalid error, an unmapped code, or a placeholder whose
 * param is missing. Each such case logs the cause and falls back to the internal-error string. The
 * code-to-resource table is static and shared by all instances; each instance holds only the
 * Context used to load strings.
 */
package com.taltator.smarty.sdk;

import android.content.Context;
import android.util.SparseIntArray;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorPrinter {

    /**
     * Keys are Error codes and values are string resource ids; codes absent from the table are
     * handled in print through the -1 default.
     */
    private static final SparseIntArray ERROR_MESSAGES_IDS = new SparseIntArray();
    static {
        ERROR_MESSAGES_IDS.put(Error.SERVER_ERROR, R.string.smarty__error_msg__server_error);
        ERROR_MESSAGES_IDS.put(Error.INVALID_REQUEST_DATA, R.string.smarty__error_msg__invalid_request_data);
        ERROR_MESSAGES_IDS.put(Error.VALIDATION_ERROR_EMPTY_VALUE_NOT_ALLOWED, R.string.smarty__error_msg__validation_error_empty_value_not_allowed);
        ERROR_MESSAGES_IDS.put(Error.VALIDATION_ERROR_VALUE_WRONG_LENGTH, R.string.smarty__error_msg__validation_error_value_wrong_length);
        ERROR_MESSAGES_IDS.put(Error.VALIDATION_ERROR_INVALID_EMAIL_FORMAT, R.string.smarty__error_msg__validation_error_invalid_email_format);
        ERROR_MESSAGES_IDS.put(Error.VALIDATION_ERROR_VALUE_OUT_OF_SET, R.string.smarty__error_msg__validation_error_value_out_of_set);
        ERROR_MESSAGES_IDS.put(Error.VALIDATION_ERROR_VALUE_TOO_SHORT, R.string.smarty__error_msg__validation_error_value_too_short);
        ERROR_MESSAGES_IDS.put(Error.USER_PROFILE_VARIABLE_UNKNOWN, R.string.smarty__error_msg__user_profile_variable_unknown);
        ERROR_MESSAGES_IDS.put(Error.USER_PROFILE_VARIABLE_WRONG_VALUE_TYPE, R.string.smarty__error_msg__user_profile_variable_wrong_value_type);
        ERROR_MESSAGES_IDS.put(Error.USER_NAME_ALREADY_TAKEN, R.string.smarty__error_msg__user_name_already_taken);
        ERROR_MESSAGES_IDS.put(Error.USER_EMAIL_ALREADY_IN_USE, R.string.smarty__error_msg__user_email_already_in_use);
        ERROR_MESSAGES_IDS.put(Error.USER_OLD_PASSWORD_IS_INVALID, R.string.smarty__error_msg__user_old_password_is_invalid);
        ERROR_MESSAGES_IDS.put(Error.USER_NAME_WRONG_FORMAT, R.string.smarty__error_msg__user_name_wrong_format);
        ERROR_MESSAGES_IDS.put(Error.LEADERBOARD_UNKNOWN, R.string.smarty__error_msg__leaderboard_unknown);
        ERROR_MESSAGES_IDS.put(Error.SMARTFOX_ERROR, R.string.smarty__error_msg__smartfox_error);
        ERROR_MESSAGES_IDS.put(Error.INTERNAL_ERROR, R.string.smarty__error_msg__internal_error);
        ERROR_MESSAGES_IDS.put(Error.DISCONNECTED, R.string.smarty__error_msg__disconnected);
    }

    /**
     * The lazy .*? makes each match end at the first closing braces, so "{{a}} and {{b}}" yields
     * two placeholders named a and b rather than one spanning both.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{\\{(.*?)()\\}\\}");

    private static final Logger logger = LoggerFactory.getLogger(ErrorPrinter.class);

    private Context context;

    public ErrorPrinter(Context context) {
        this.context = context;
    }

    public String print(Error error) {

        String message;
        if (error != null && error.isValid()) {
            Integer code = error.getCode();
            // SparseIntArray.get returns the given default -1 for a code with no entry, which
            // marks an unmapped code.
            int stringId = ERROR_MESSAGES_IDS.get(code, -1);
            if (stringId != -1) {
                ISFSObject params = error.getParams();
                String msgFormat = context.getString(stringId);
                String msg = formatMessage(msgFormat, params);
                // formatMessage returns null when any placeholder's param is missing or null, so a
                // partly filled message is replaced by the internal-error text.
                if (msg != null) {
                    message = msg;
                } else {
                    message = context.getString(ERROR_MESSAGES_IDS.get(Error.INTERNAL_ERROR));
                }
            } else {
                logger.error("Message text for error code {} doesn't exist.", code);
                message = context.getString(R.string.smarty__error_msg__internal_error);
            }
        } else if (error != null) {
            logger.error("Invalid error object. error: {}", error.getDump(true));
            message = context.getString(R.string.smarty__error_msg__internal_error);
        } else {
            logger.error("Missing error object.");
            message = context.getString(R.string.smarty__error_msg__internal_error);
        }
        return message;
    }

    /**
     * Copies the text between placeholders and replaces each placeholder with the toString of the
     * param of that name. idx marks the end of the previous match, so the text before each
     * placeholder and the tail after the last one are each copied once. Example: format "At least
     * {{min}} chars" with params {min: 6} gives "At least 6 chars". With no min param, the
     * placeholder becomes "??", ok turns false and null is returned.
     */
    private String formatMessage(String format, ISFSObject params) {
        String msg = "";
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(format);
        int idx = 0;
        boolean ok = true;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            msg += format.substring(idx, start);
            idx = end;
            String name = matcher.group(1);
            if (params.containsKey(name) && !params.isNull(name)) {
                msg += params.get(name).getObject().toString();
            } else {
                logger.error("Error object is missing '{}' param.", name);
                msg += "??";
                ok = false;
            }
        }
        if (idx < format.length()) {
            msg += format.substring(idx, format.length());
        }
        if (!ok) {
            msg = null;
        }
        return msg;
    }
}
