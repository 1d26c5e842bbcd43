// Stand-in for the Bukkit API: a command that an executor runs.
package org.bukkit.command;

public class Command {
}
