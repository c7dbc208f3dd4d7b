/*
 * Holds one help question title, given to the constructor and read back as "" when null.
 */
package com.lorvetro.evop.framework.shuttlebus;

/**
 * A common question shown on the help screen.
 */
public class HelpProblemInfo {

    private String title; // 问题标题

    public HelpProblemInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }
}
