/*
 * Stand-in for the portal's web UI framework (not served by any registry): a message for the
 * popup messages, a pattern with its arguments.
 */
package org.exoplatform.web.application;

import java.text.MessageFormat;

public class ApplicationMessage {

    public static final int ERROR = 0;

    private String message;

    private Object[] args;

    public ApplicationMessage(String message, Object[] args, int type) {
        this.message = message;
        this.args = args;
    }

    public String getMessage() {
        return MessageFormat.format(message, args);
    }
}
