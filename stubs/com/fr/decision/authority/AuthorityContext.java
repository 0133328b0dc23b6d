/*
 * Stand-in for the decision platform's organization store (users, custom roles, departments, posts): the platform is a host outside this program and
 * can't be had. It keeps them in memory; nothing is stored.
 */
package com.fr.decision.authority;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The platform's organization: users, custom roles, departments and their posts, and who holds
 * which role or post.
 */
public class AuthorityContext {

    private static final AuthorityContext INSTANCE = new AuthorityContext();

    private final Map<String, User> users = new LinkedHashMap<String, User>();

    private final Map<String, CustomRole> customRoles = new LinkedHashMap<String, CustomRole>();

    private final Map<String, Department> departments = new LinkedHashMap<String, Department>();

    private final Map<String, Post> posts = new LinkedHashMap<String, Post>();

    private final Map<String, DepRole> depRoles = new LinkedHashMap<String, DepRole>();

    /**
     * Pairs of user id and custom role id.
     */
    private final List<String[]> userCustomRoles = new ArrayList<String[]>();

    /**
     * Pairs of user id and department role id.
     */
    private final List<String[]> userDepRoles = new ArrayList<String[]>();

    private final UserController userController = new UserController();

    private final CustomRoleController customRoleController = new CustomRoleController();

    private final DepartmentController departmentController = new DepartmentController();

    private final PostController postController = new PostController();

    private AuthorityContext() {
    }

    public static AuthorityContext getInstance() {
        return INSTANCE;
    }

    public UserController getUserController() {
        return userController;
    }

    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }

    public DepartmentController getDepartmentController() {
        return departmentController;
    }

    public PostController getPostController() {
        return postController;
    }

    private static <T> List<T> filter(Collection<T> items, QueryCondition condition) {
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            if (condition == null || condition.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The users.
     */
    public class UserController {

        public synchronized void add(User user) {
            users.put(user.getId(), user);
        }

        public synchronized User getById(String id) {
            return users.get(id);
        }

        /**
         * @return the users that meet the condition
         */
        public synchronized List<User> find(QueryCondition condition) {
            return filter(users.values(), condition);
        }

        /**
         * @return the users holding the custom role that meet the condition
         */
        public synchronized DataList<User> findByCustomRole(String customRoleId, QueryCondition condition) {
            List<User> holders = new ArrayList<User>();
            for (String[] pair : userCustomRoles) {
                if (pair[1].equals(customRoleId) && users.containsKey(pair[0])) {
                    holders.add(users.get(pair[0]));
                }
            }
            return DataList.create(filter(holders, condition));
        }

        /**
         * @param depRoleIds     the department roles
         * @param includeSubDeps whether users in departments below also count
         * @return the users holding one of the department roles that meet the condition
         */
        public synchronized DataList<User> findInDepRole(Set<String> depRoleIds, boolean includeSubDeps, QueryCondition condition) {
            List<User> holders = new ArrayList<User>();
            for (String[] pair : userDepRoles) {
                DepRole depRole = depRoles.get(pair[1]);
                if (depRole != null && inDepRoles(depRole, depRoleIds, includeSubDeps)
                        && users.containsKey(pair[0]) && !holders.contains(users.get(pair[0]))) {
                    holders.add(users.get(pair[0]));
                }
            }
            return DataList.create(filter(holders, condition));
        }

        /**
         * @return the users holding the post in the department that meet the condition
         */
        public synchronized DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition condition) {
            List<User> holders = new ArrayList<User>();
            for (String[] pair : userDepRoles) {
                DepRole depRole = depRoles.get(pair[1]);
                if (depRole != null && depRole.getDepartmentId().equals(departmentId)
                        && depRole.getPostId().equals(postId) && users.containsKey(pair[0])) {
                    holders.add(users.get(pair[0]));
                }
            }
            return DataList.create(filter(holders, condition));
        }

        /**
         * Gives the user the custom role.
         */
        public synchronized void addUserToCustomRole(String userId, String customRoleId) {
            userCustomRoles.add(new String[]{userId, customRoleId});
        }

        private boolean inDepRoles(DepRole depRole, Set<String> depRoleIds, boolean includeSubDeps) {
            if (depRoleIds.contains(depRole.getId())) {
                return true;
            }
            if (!includeSubDeps) {
                return false;
            }
            Department department = departments.get(depRole.getDepartmentId());
            while (department != null && !department.getParentId().isEmpty()) {
                DepRole parent = departmentController.getDepRole(department.getParentId(), "");
                if (depRoleIds.contains(parent.getId())) {
                    return true;
                }
                department = departments.get(department.getParentId());
            }
            return false;
        }
    }

    /**
     * The custom roles.
     */
    public class CustomRoleController {

        public synchronized void add(CustomRole role) {
            customRoles.put(role.getId(), role);
        }

        public synchronized CustomRole getById(String id) {
            return customRoles.get(id);
        }

        /**
         * @return the custom roles that meet the condition
         */
        public synchronized List<CustomRole> find(QueryCondition condition) {
            return filter(customRoles.values(), condition);
        }

        /**
         * @return the custom roles of the user that meet the condition
         */
        public synchronized List<CustomRole> findByUser(String userId, QueryCondition condition) {
            List<CustomRole> held = new ArrayList<CustomRole>();
            for (String[] pair : userCustomRoles) {
                if (pair[0].equals(userId) && customRoles.containsKey(pair[1])) {
                    held.add(customRoles.get(pair[1]));
                }
            }
            return filter(held, condition);
        }
    }

    /**
     * The departments and their posts.
     */
    public class DepartmentController {

        public synchronized Department getById(String id) {
            return departments.get(id);
        }

        /**
         * @return all departments, in the order they were added
         */
        public synchronized List<Department> find(QueryCondition condition) {
            return filter(departments.values(), condition);
        }

        /**
         * @param postId the post, or "" for the department itself
         * @return the role of the post in the department, made on first use
         */
        public synchronized DepRole getDepRole(String departmentId, String postId) {
            String id = departmentId + "_" + postId;
            DepRole depRole = depRoles.get(id);
            if (depRole == null) {
                depRole = new DepRole(id, departmentId, postId);
                depRoles.put(id, depRole);
            }
            return depRole;
        }

        /**
         * @return the department roles (posts) the user holds
         */
        public synchronized List<DepRole> findDepRoleByUser(String userId) {
            List<DepRole> held = new ArrayList<DepRole>();
            for (String[] pair : userDepRoles) {
                if (pair[0].equals(userId) && depRoles.containsKey(pair[1])) {
                    held.add(depRoles.get(pair[1]));
                }
            }
            return held;
        }

        /**
         * @return the department roles of posts (not of whole departments), in the order made
         */
        public synchronized List<DepRole> findPostRoles() {
            List<DepRole> result = new ArrayList<DepRole>();
            for (DepRole depRole : depRoles.values()) {
                if (!depRole.getPostId().isEmpty()) {
                    result.add(depRole);
                }
            }
            return result;
        }
    }

    /**
     * The posts.
     */
    public class PostController {

        public synchronized Post getById(String id) {
            return posts.get(id);
        }
    }
}
