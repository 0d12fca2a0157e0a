/*
 * Stand-in for the workflow engine (not served by any registry): an activity of a process. With a
 * performer it is a task that waits for a user, else it is automatic.
 */
package org.ow2.bonita.facade.def.majorElement;

public class ActivityDefinition {

    private String id;

    private String name;

    private String description;

    private String performer;

    private String limit;

    public ActivityDefinition(String id, String name, String description, String performer, String limit) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.performer = performer;
        this.limit = limit;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isTask() {
        return performer != null;
    }

    /**
     * The days a task may take, or null.
     */
    public String getLimit() {
        return limit;
    }
}
