/*
 * Two-method contract: addGroup takes a group name, and matches tests a raw List of groups.
 */
package io.bidmachine.rendering.internal.groups;

import java.util.List;

public interface GroupHandler {

    void addGroup(String group);

    boolean matches(List groups);
}
