/*
 * Holds a replaceable Runnable; run() calls it only when one is set, so an empty holder does
 * nothing.
 */
package com.zalvivia.league.model;

public class RunnableHolder {

    public Runnable action;

    public RunnableHolder() {
    }

    public RunnableHolder(Runnable runnable) {
        this.action = runnable;
    }

    public void run() {
        if (action != null) {
            action.run();
        }
    }
}
