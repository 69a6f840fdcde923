/*
 * Maps an integer code to a network command and runs it.
 */
package com.renvozo.business.ads.core.cpm.command;

public class CommandRouter {
    public void route(int code, CommandContext context) {
        NetworkCommand.fromCode(code).execute(context);
    }
}
