package com.fr.report.util;

import com.fr.decision.authority.AuthorityContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * Tells the super users and the super-user role apart, who design remotely without needing
 * authorities granted.
 */
public class RemoteDesignAuthHelper {

    /**
     * The id of the platform's super-user custom role.
     */
    private static final String SUPER_USER_CUSTOM_ROLE_ID = "super-user-custom-role";

    private RemoteDesignAuthHelper() {
    }

    /**
     * @param userId the id of a user
     * @return whether the user holds the super-user custom role
     */
    public static boolean isRootByID(String userId) {
        return !AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("id", SUPER_USER_CUSTOM_ROLE_ID))).isEmpty();
    }

    /**
     * @param customRoleId the id of a custom role
     * @return whether it is the super-user custom role
     */
    public static boolean isRootByCustomID(String customRoleId) {
        return SUPER_USER_CUSTOM_ROLE_ID.equals(customRoleId);
    }
}
