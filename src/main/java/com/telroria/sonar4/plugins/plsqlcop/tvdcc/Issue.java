package com.telroria.sonar4.plugins.plsqlcop.tvdcc;

import org.w3c.dom.Element;

/**
 * One "issue" element of a resource: the rule's key in the "telroria" repository, the line and the
 * message.
 */
public class Issue {

    private final String key;
    private final int line;
    private final String message;

    /**
     * All three tags must exist and the line must be an integer, as for Unit.
     */
    public Issue(Element tvdccIssue) {
        key = tvdccIssue.getElementsByTagName("key").item(0).getTextContent();
        line = Integer.valueOf(tvdccIssue.getElementsByTagName("line").item(0).getTextContent());
        message = tvdccIssue.getElementsByTagName("message").item(0).getTextContent();
    }

    public String getKey() {
        return key;
    }

    public int getLine() {
        return line;
    }

    public String getMessage() {
        return message;
    }
}
