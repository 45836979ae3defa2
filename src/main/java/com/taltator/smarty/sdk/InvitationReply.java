/*
 * Maps invitation answers to SmartFox reply codes and back. fromCode returns null for any code
 * other than 0 or 1.
 */
package com.taltator.smarty.sdk;

public enum InvitationReply {
    ACCEPT(0), REFUSE(1);

    private int code;

    InvitationReply(int code) {
        this.code = code;
    }

    int getCode() {
        return code;
    }

    static InvitationReply fromCode(int code) {
        for(InvitationReply reply: InvitationReply.values()) {
            if(reply.getCode() == code) return reply;
        }
        return null;
    }
}
