/*
 * Config entry that also reports an integer priority.
 */
package app.core;

public interface PriorityProvider extends ConfigEntry {
    int getPriority();
}
