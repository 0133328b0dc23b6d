/*
 * Stand-in for the decision platform's custom role service: the platform is a host outside this program and
 * can't be had. It answers from the in-memory AuthorityContext.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Looks up the platform's custom roles.
 */
public class CustomRoleService {

    private static final CustomRoleService INSTANCE = new CustomRoleService();

    private CustomRoleService() {
    }

    public static CustomRoleService getInstance() {
        return INSTANCE;
    }

    /**
     * Gives a page of the custom roles whose name has the keyword.
     *
     * @param userId    the id of the user asking
     * @param pageIndex the page, from 1
     * @param pageSize  the roles on a page
     * @param keyword   the text looked for; empty for all roles
     * @return "items": the page's roles as {@link RoleBean}s, and "total": the count of all
     * matching roles
     */
    public Map<String, Object> getCustomRoleList(String userId, int pageIndex, int pageSize, String keyword) throws Exception {
        List<RoleBean> matching = new ArrayList<RoleBean>();
        for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create())) {
            if (UserService.contains(role.getName(), keyword)) {
                matching.add(new RoleBean(role.getDescription(), role.getId(), role.getName(), role.getCreationType().toInteger()));
            }
        }
        return UserService.page(matching, pageIndex, pageSize);
    }

    /**
     * @return the custom roles of the user with the name
     */
    public List<CustomRole> getCustomRolesByUser(String username) throws Exception {
        String userId = UserService.getInstance().getCurrentUserId(username);
        return AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create());
    }
}
