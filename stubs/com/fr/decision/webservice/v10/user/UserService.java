/*
 * Stand-in for the decision platform's user service: the platform is a host outside this program and
 * can't be had. It answers from the in-memory AuthorityContext.
 */
package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.bean.user.UserAdditionBean;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the platform's users.
 */
public class UserService {

    private static final UserService INSTANCE = new UserService();

    private UserService() {
    }

    public static UserService getInstance() {
        return INSTANCE;
    }

    /**
     * Gives a page of the users whose user name or real name has the keyword.
     *
     * @param username  the user asking
     * @param pageIndex the page, from 1
     * @param pageSize  the users on a page
     * @param keyword   the text looked for; empty for all users
     * @param orderBy   the field to sort by; empty for the order the users were added
     * @param desc      whether to sort descending
     * @param depId     the department to look in; empty for all
     * @param filter    which users count
     * @param types     the operations the asking user must have on the users
     * @return "items": the page's users as {@link UserAdditionBean}s, and "total": the count of
     * all matching users
     */
    public Map<String, Object> getAllUsers(String username, int pageIndex, int pageSize, String keyword, String orderBy,
                                           boolean desc, String depId, UserAvailableFilter filter, OperationType[] types) throws Exception {
        List<UserAdditionBean> matching = new ArrayList<UserAdditionBean>();
        for (User user : AuthorityContext.getInstance().getUserController().find(QueryFactory.create())) {
            if (contains(user.getUserName(), keyword) || contains(user.getRealName(), keyword)) {
                matching.add(new UserAdditionBean(user.getEmail(), user.isEnable(), user.getMobile(),
                        user.getRealName(), user.getUserName(), user.getId()));
            }
        }
        return page(matching, pageIndex, pageSize);
    }

    /**
     * @return the id of the user with the name
     * @throws UserNotExistException if no user has the name
     */
    public String getCurrentUserId(String username) throws Exception {
        return findUser(username).getId();
    }

    /**
     * @param user the user name, or the id, of a user
     * @throws UserNotExistException if no user has the name or id
     */
    public UserBean getUser(String user) throws Exception {
        User found = findUser(user);
        return new UserBean(found.getEmail(), found.isEnable(), found.getMobile(), found.getRealName(), found.getUserName(), found.getId());
    }

    /**
     * @return the users holding the custom role of that name
     */
    public List<User> getUsersByCustomName(String roleName) throws Exception {
        AuthorityContext context = AuthorityContext.getInstance();
        List<User> result = new ArrayList<User>();
        for (CustomRole role : context.getCustomRoleController().find(QueryFactory.create())) {
            if (role.getName().equals(roleName)) {
                result.addAll(context.getUserController().findByCustomRole(role.getId(), QueryFactory.create()).getList());
            }
        }
        return result;
    }

    private User findUser(String user) throws UserNotExistException {
        for (User candidate : AuthorityContext.getInstance().getUserController().find(QueryFactory.create())) {
            if (candidate.getUserName().equals(user)) {
                return candidate;
            }
        }
        User byId = user == null ? null : AuthorityContext.getInstance().getUserController().getById(user);
        if (byId == null) {
            throw new UserNotExistException(user);
        }
        return byId;
    }

    static boolean contains(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || (text != null && text.contains(keyword));
    }

    static <T> Map<String, Object> page(List<T> items, int pageIndex, int pageSize) {
        int from = Math.min(Math.max(pageIndex - 1, 0) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("items", new ArrayList<T>(items.subList(from, to)));
        result.put("total", items.size());
        return result;
    }
}
