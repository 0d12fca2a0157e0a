/*
 * Stand-in for the workflow engine (not served by any registry): the identifier of
 * an activity of an instance, "processId$version$number$activityId".
 */
package org.ow2.bonita.facade.uuid;

public class ActivityBodyUUID extends AbstractUUID {

    private static final long serialVersionUID = 1L;

    public ActivityBodyUUID(String value) {
        super(value);
    }
}
