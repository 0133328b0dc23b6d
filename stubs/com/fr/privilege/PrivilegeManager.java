/*
 * Stand-in for the platform's privilege manager: the decision platform is a host outside this
 * program and can't be had. The super user is the first user holding the super-user custom role
 * in the in-memory platform stand-in; the request's user is the one the login stand-in gives.
 */
package com.fr.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.List;

/**
 * Tells the super user.
 */
public class PrivilegeManager implements PrivilegeManagerProvider {

    private static final String SUPER_USER_CUSTOM_ROLE_ID = "super-user-custom-role";

    private static final PrivilegeManager INSTANCE = new PrivilegeManager();

    private PrivilegeManager() {
    }

    public static PrivilegeManagerProvider getProviderInstance() {
        return INSTANCE;
    }

    @Override
    public String getRootManagerName() {
        List<User> roots = AuthorityContext.getInstance().getUserController()
                .findByCustomRole(SUPER_USER_CUSTOM_ROLE_ID, QueryFactory.create()).getList();
        return roots.isEmpty() ? null : roots.get(0).getUserName();
    }

    /**
     * Checks that the request comes from the super user; otherwise answers 403 Forbidden.
     *
     * @return whether it does
     */
    public static boolean checkIsRoot(HttpServletRequest req, HttpServletResponse res) throws IOException {
        String userName = LoginService.getInstance().getCurrentUserNameFromRequest(req);
        if (userName != null && userName.equals(INSTANCE.getRootManagerName())) {
            return true;
        }
        res.sendError(HttpServletResponse.SC_FORBIDDEN);
        return false;
    }
}
