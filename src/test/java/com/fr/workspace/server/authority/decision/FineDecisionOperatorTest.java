/*
 * Tests how the decision operator lists platform users and custom roles as remote-design members,
 * leaving out the super user and its role. The shared AuthorityContext is filled once with three
 * users, a system super-user role and a manual sales role, and the admin user is added to the
 * super-user role. Each test queries through its own FineDecisionOperator and compares user ids
 * gathered by ids().
 */
package com.fr.workspace.server.authority.decision;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.report.constant.RoleType;
import com.fr.workspace.server.authority.RemoteDesignMember;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FineDecisionOperatorTest {

    /**
     * A new operator per test instance; the platform data it reads is the shared context filled in
     * fillPlatform.
     */
    private final DecisionOperator operator = new FineDecisionOperator();

    @BeforeAll
    static void fillPlatform() {
        AuthorityContext context = AuthorityContext.getInstance();
        // The admin user is tied to the super-user role at the end of this method, which is what
        // the root and exclusion checks rely on.
        context.getUserController().add(new User("u-admin", "admin", "Admin", "admin@example.com", "", true));
        context.getUserController().add(new User("u-ann", "ann", "Ann Lee", "ann@example.com", "", true));
        context.getUserController().add(new User("u-bob", "bob", "Bob Ray", "bob@example.com", "", true));
        // The super-user role is created as SYSTEM and must be absent from getCustoms.
        context.getCustomRoleController().add(new CustomRole("super-user-custom-role", "super", "", CustomRole.CreationType.SYSTEM));
        context.getCustomRoleController().add(new CustomRole("r-sales", "sales", "", CustomRole.CreationType.MANUAL));
        context.getUserController().addUserToCustomRole("u-admin", "super-user-custom-role");
    }

    @Test
    void membersAreThePlatformUsersWithoutTheSuperUser() {
        // The second argument is a filter: empty here lists everyone, "Bob" below keeps only
        // u-bob.
        Collection<RemoteDesignMember> members = operator.getMembers("admin", "");
        // other tests may add users to the shared platform: look at this test's own users
        assertTrue(ids(members).containsAll(List.of("u-ann", "u-bob")));
        assertFalse(ids(members).contains("u-admin"));
        // get() fails the test if u-ann is missing, which the containsAll check already rules out.
        RemoteDesignMember ann = members.stream().filter(m -> "u-ann".equals(m.getUserId())).findFirst().get();
        assertEquals("ann", ann.getUsername());
        assertEquals("Ann Lee", ann.getRealName());
        assertEquals(RoleType.USER, ann.getRoleType());
        assertEquals(List.of("u-bob"), ids(operator.getMembers("admin", "Bob")));
    }

    @Test
    void customsAreTheCustomRolesWithoutTheSuperUserRole() {
        Collection<RemoteDesignMember> customs = operator.getCustoms("admin", "");
        // Exactly one custom: r-sales, with the super-user role left out.
        assertEquals(List.of("r-sales"), ids(customs));
        assertEquals(RoleType.CUSTOM, customs.iterator().next().getRoleType());
    }

    @Test
    void isRootTellsTheSuperUserById() {
        assertTrue(operator.isRoot("u-admin"));
        assertFalse(operator.isRoot("u-ann"));
    }

    @Test
    void userIdByNameIsNullForAnUnknownUser() {
        // A known username gives its id; an unknown one gives null rather than throwing.
        assertEquals("u-bob", operator.getUserIdByName("bob"));
        assertNull(operator.getUserIdByName("nobody"));
    }

    /**
     * Keeps the order of the collection, so list equality also checks that order.
     */
    private static List<String> ids(Collection<RemoteDesignMember> members) {
        return members.stream().map(RemoteDesignMember::getUserId).collect(Collectors.toList());
    }
}
