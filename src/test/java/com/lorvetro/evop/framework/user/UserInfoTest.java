/*
 * Pins down UserInfo.havePermissions. A null or empty list of required roles passes. Otherwise a
 * role counts only when both its role type and its application id match one of the user's roles.
 * So a user whose only role is type 4 in application 2 fails type 4 in application 1 and fails a
 * list of other roles, and a user with no roles fails a non-empty list.
 */
package com.lorvetro.evop.framework.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserInfoTest {

    /**
     * Builds a RoleInfo with only the two fields the check compares.
     */
    private static RoleInfo role(String roleType, String applicationId) {
        RoleInfo role = new RoleInfo();
        role.setRoleType(roleType);
        role.setApplicationId(applicationId);
        return role;
    }

    @Test
    public void roleCheckMatchesApplicationAndTypeTogether() {
        UserInfo driver = new UserInfo();
        driver.setRoleInfos(new ArrayList<>(Collections.singletonList(role("4", "2"))));
        List<RoleInfo> specialCarUser = Arrays.asList(role("1", "1"), role("2", "1"));

        assertTrue(driver.havePermissions(null));
        assertTrue(driver.havePermissions(new ArrayList<RoleInfo>()));
        assertTrue(driver.havePermissions(Collections.singletonList(role("4", "2"))));
        assertFalse(driver.havePermissions(specialCarUser));
        assertFalse(driver.havePermissions(Collections.singletonList(role("4", "1"))));
        assertFalse(new UserInfo().havePermissions(specialCarUser));
    }
}
