/*
 * Serves remote-design authority records from the report context's authority controller. It
 * supports unrestricted queries, queries filtered by role type, paged queries with a total count,
 * and per-user lookups. A per-user lookup merges the user's own records with records stored under
 * the names of the custom roles the user holds, rewritten as user records; the path checks then
 * test a path against each merged record. Adding records first fills in any missing role type by
 * probing the user service. One lazily created instance is shared, and loading the class runs a
 * license check that throws when the license is absent or its getter-style methods are not native.
 */
package com.fr.web.service;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.report.ReportContext;
import com.fr.report.constant.RoleType;
import com.fr.report.data.RemoteDesignAuthority;
import com.fr.stable.ArrayUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class RemoteDesignAuthorityDataService {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile RemoteDesignAuthorityDataService instance = null;

    public static RemoteDesignAuthorityDataService getInstance() {
        if (instance == null) {
            synchronized (RemoteDesignAuthorityDataService.class) {
                if (instance == null) {
                    instance = new RemoteDesignAuthorityDataService();
                }
            }
        }
        return instance;
    }

    static {
        // Runs once at class initialization; if it throws, initialization fails, so neither
        // getInstance nor any other member of this class can be used.
        checkLicense();
    }

    public RemoteDesignAuthorityDataService() {
    }

    /**
     * Any failure, including a user the user service does not know, is rethrown wrapped in a
     * RuntimeException rather than returned as an empty list.
     */
    public List<RemoteDesignAuthority> getAuthorities(String userName) {
        try {
            return findByUser(userName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public List<RemoteDesignAuthority> getCustomRoleAuthorities() {
        try {
            return ReportContext.getInstance().getRemoteDesignAuthorityController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public List<RemoteDesignAuthority> getUserAuthorities() {
        try {
            return ReportContext.getInstance().getRemoteDesignAuthorityController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.USER)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True only when the lookup succeeds and finds at least one record; a lookup failure is logged
     * and reported as false.
     */
    public boolean hasAuthority(String userName) {
        boolean flag = false;
        List<RemoteDesignAuthority> authorities = null;
        try {
            authorities = findByUser(userName);
            flag = authorities != null && !authorities.isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * Stops at the first record whose path covers the requested path; any exception during lookup
     * or matching is logged and treated as no authority.
     */
    public boolean hasAuthority(String userName, String path) {
        try {
            List<RemoteDesignAuthority> authorities = findByUser(userName);
            for (RemoteDesignAuthority authority : authorities) {
                String authorityPath = authority.getPath();
                if (isContains(path, authorityPath, authority.getPathType())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * With flag false the paths must be equal strings; with flag true every "/" segment of
     * targetPath must equal the segment at the same index in path, e.g. target "a/b" covers
     * "a/b/c.cpt" but not "a/bc/x" or "a". A leading slash yields an empty first segment, so "/a"
     * does not cover "a/x".
     */
    private boolean isContains(String path, String targetPath, boolean flag) {
        if (!flag) {
            return path.equals(targetPath);
        }
        String[] p1 = path.split("/");
        String[] p2 = targetPath.split("/");
        for (int i = 0; i < p2.length; i++) {
            if (i >= p1.length || !p1[i].equals(p2[i])) {
                return false;
            }
        }
        return true;
    }

    public List<RemoteDesignAuthority> getAuthorities() {
        try {
            return ReportContext.getInstance().getRemoteDesignAuthorityController().find(QueryFactory.create());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void addAuthorities(RemoteDesignAuthority[] authorities) {
        try {
            // Runs before the add so that every stored record carries a role type.
            handleRoleType(authorities);
            ReportContext.getInstance().getRemoteDesignAuthorityController().add(authorities);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Records that already have a role type are left unchanged. If the user service accepts the
     * record's userId, the role type becomes USER; if it throws UserNotExistException, it becomes
     * CUSTOM; any other exception stops the loop and, through the caller, the add.
     */
    private void handleRoleType(RemoteDesignAuthority[] authorities) throws Exception {
        for (RemoteDesignAuthority authority : authorities) {
            if (authority.getRoleType() == null) {
                try {
                    UserService.getInstance().getUser(authority.getUserId());
                    authority.setRoleType(RoleType.USER);
                } catch (UserNotExistException e) {
                    authority.setRoleType(RoleType.CUSTOM);
                }
            }
        }
    }

    public DataList<RemoteDesignAuthority> findWithTotalCount(QueryCondition condition) {
        try {
            return ReportContext.getInstance().getRemoteDesignAuthorityController().findWithTotalCount(condition);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The user must exist, because getUser is called first and its exception propagates. Direct
     * records match on "userId" equal to the given name, while role records match on "userName"
     * equal to each role's name.
     */
    private List<RemoteDesignAuthority> findByUser(String userName) throws Exception {
        UserBean userBean = UserService.getInstance().getUser(userName);
        List<CustomRole> customList = getCustomsByUser(userName);
        List<RemoteDesignAuthority> list = ReportContext.getInstance().getRemoteDesignAuthorityController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", userName)));
        list = mergeAuthority(userBean, list, findCustomAuthorityByRoleIds(customList));
        FineLoggerFactory.getLogger().debug("Found {} authorities by user (userId={})", list.size(), userName);
        return list;
    }

    /**
     * A null user gives an empty list even when records were found. The user's own records come
     * first; each role record is then changed in place before the contains check, so the
     * comparison uses the rewritten type, id and name, and a record equal to one already in the
     * list is skipped.
     */
    private List<RemoteDesignAuthority> mergeAuthority(UserBean user, List<RemoteDesignAuthority> oldList, List<RemoteDesignAuthority> customList) {
        List<RemoteDesignAuthority> newList = new ArrayList<>();
        if (user == null) {
            return newList;
        }
        if (oldList != null) {
            newList.addAll(oldList);
        }
        if (customList != null && !customList.isEmpty()) {
            for (RemoteDesignAuthority authority : customList) {
                authority.setRoleType(RoleType.USER);
                authority.setUserId(user.getId());
                authority.setUserName(user.getUsername());
                if (!newList.contains(authority)) {
                    newList.add(authority);
                }
            }
        }
        return newList;
    }

    /**
     * Runs one query per role. Records shared by several roles can appear here more than once;
     * mergeAuthority removes those duplicates.
     */
    private List<RemoteDesignAuthority> findCustomAuthorityByRoleIds(List<CustomRole> roleList) throws Exception {
        List<RemoteDesignAuthority> customList = new ArrayList<>();
        for (CustomRole customRole : roleList) {
            customList.addAll(ReportContext.getInstance().getRemoteDesignAuthorityController().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", customRole.getName()))));
        }
        return customList;
    }

    /**
     * If the role service fails, the failure is logged and an empty list is returned, so the
     * lookup continues with direct records only.
     */
    private List<CustomRole> getCustomsByUser(String userName) {
        List<CustomRole> list = new ArrayList<>();
        try {
            list = CustomRoleService.getInstance().getCustomRolesByUser(userName);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return list;
    }

    /**
     * Reflects over the license class's public methods, inherited ones included.
     */
    private static void checkLicense() {
        License license = FRCoreContext.getLicense();
        if (license == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = license.getClass().getMethods();
            String[] keys = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

            for (Method method : methods) {
                String name = method.getName();
                // Every public method named getJSONObject is exempt. Any other method whose name
                // starts with is, get or max, or equals one of the keys, must be native. For
                // example, a plain Java getDeadline method throws, while toString is never
                // examined.
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keys, name)) && !Modifier.isNative(method.getModifiers())) {
                    throw new RuntimeException("Illegal license object " + license.getClass().getName() + ".");
                }
            }

        }
    }
}
