/*
 * Wraps the authority context's controllers to answer user, custom-role and department-role
 * queries by id, and builds JSON arrays and maps for selection lists. The department/post JSON is
 * a tree: roots are departments whose parent id is the empty string, and each node's children are
 * found by rescanning the same flat item array recursively. The JSON and map builders log failures
 * and return empty results, whereas most id lookups let exceptions propagate. One lazily created
 * instance is shared, and class loading runs a license check that throws when the license is
 * absent or its getter-style methods are not native.
 */
package com.fr.web.service;

import com.fr.common.annotations.Beta;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressWarnings("all")
public class UserMiddleRoleServiceBridge {

    /**
     * Volatile so that the double-checked locking in getInstance safely publishes the instance
     * across threads.
     */
    private static volatile UserMiddleRoleServiceBridge instance;

    static {
        // Runs once when the class is initialized; an exception here makes every later use of the
        // class fail.
        checkLicense();
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static UserMiddleRoleServiceBridge getInstance() {
        if (instance == null) {
            synchronized (UserMiddleRoleServiceBridge.class) {
                if (instance == null) {
                    instance = new UserMiddleRoleServiceBridge();
                }
            }
        }
        return instance;
    }

    /**
     * 判断用户是否是超级管理员
     *
     * @param userId 用户名
     */
    public boolean isAdmin(String userId) {
        // True when the user holds the custom role whose id is "super-user-custom-role". Any
        // exception is swallowed, so a failed lookup reads as "not an admin".
        try {
            return !AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("id", "super-user-custom-role"))).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取用户 所有自定义角色ids 包含保留角色
     *
     * @param userId 用户名
     * @return 自定义角色集id合集
     */
    public Set<String> getCustomRoleIdsByUser(String userId) throws Exception {
        List<CustomRole> customRoleList = AuthorityContext.getInstance().getCustomRoleController().findByUser(userId, QueryFactory.create());
        // Collecting to a set removes duplicate ids and does not keep the controller's order.
        return customRoleList.stream().map(CustomRole::getId).collect(Collectors.toSet());
    }

    /**
     * 获取用户所有部门角色ids
     *
     * @param userId 用户名
     * @return 部门角色集id合集
     */
    public Set<String> getDepRoleIdsByUser(String userId) throws Exception {
        // Exceptions from the department controller propagate to the caller.
        List<DepRole> depRoleList = AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(userId);
        //同时加入所在部门本身（不带岗位）的部门角色
        Set<String> depRoleIds = depRoleList.stream().map(DepRole::getId).collect(Collectors.toSet());
        for (DepRole depRole : depRoleList) {
            Department department = AuthorityContext.getInstance().getDepartmentController().getById(depRole.getDepartmentId());
            if (StringUtils.isNotEmpty(department.getId())) {
                // The extra id comes from getDepRole with an empty post argument. The set keeps a
                // single copy when several of the user's posts belong to one department, and
                // departments with an empty id are skipped.
                String rootId = AuthorityContext.getInstance().getDepartmentController().getDepRole(department.getId(), "").getId();
                depRoleIds.add(rootId);
            }
        }
        return depRoleIds;
    }

    /**
     * 获取用户所属部门角色
     *
     * @param userId 用户名
     */
    public Set<String> getDepRoleIdByUser(String userId) throws Exception {
        // Unlike getDepRoleIdsByUser, this adds no department-level role ids, only the roles found
        // for the user directly.
        List<DepRole> depRoleList = AuthorityContext.getInstance().getDepartmentController().findDepRoleByUser(userId);
        return depRoleList.stream().map(DepRole::getId).collect(Collectors.toSet());
    }

    /**
     * 角色id获取角色
     *
     * @param id 角色id
     * @return 角色
     */
    public RoleBean getCustomRoleById(String id) throws Exception {
        CustomRole role = AuthorityContext.getInstance().getCustomRoleController().getById(id);
        // The creation type is passed as its integer code.
        return new RoleBean(role.getDescription(), role.getId(), role.getName(), role.getCreationType().toInteger());
    }

    /**
     * 获取全部自定义角色
     */
    @Beta
    public List<RoleBean> getAllCustomRoles() throws Exception {
        // Uses an unrestricted query, so every stored custom role is mapped, with no validity
        // filter.
        List<CustomRole> allCustomRole = AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create());
        return CollectionUtil.map(allCustomRole, role -> {
            return new RoleBean(role.getDescription(), role.getId(), role.getName(), role.getCreationType().toInteger());
        });
    }

    /**
     * 获取角色所有用户id
     *
     * @param customRoleId 角色id
     * @return 用户集id合集
     */
    public Set<String> getAllUserIdsByCustomRole(String customRoleId) throws Exception {
        // Returns an empty mutable HashSet when the role has no users; there is no valid-user
        // filter here, unlike getAllUserIdsByDepRole.
        DataList<User> userDataList = AuthorityContext.getInstance().getUserController().findByCustomRole(customRoleId, QueryFactory.create());
        Set<String> userIds = new HashSet<>();
        if (!userDataList.isEmpty()) {
            userIds = userDataList.getList().stream().map(User::getId).collect(Collectors.toSet());
        }
        return userIds;
    }

    /**
     * 获取部门角色所有用户id
     *
     * @param depRoleId 部门角色id
     * @return 用户集id合集
     */
    public Set<String> getAllUserIdsByDepRole(String depRoleId) throws Exception {
        Set<String> userIds = new HashSet<>();
        // Limits the result to users that the user source considers valid.
        QueryCondition validUserCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
        Set<String> depRoleIds = new HashSet<>();
        depRoleIds.add(depRoleId);
        DataList<User> dataList = AuthorityContext.getInstance().getUserController().findInDepRole(depRoleIds, false, validUserCondition);
        if (!dataList.isEmpty()) {
            userIds = dataList.getList().stream().map(User::getId).collect(Collectors.toSet());
        }
        return userIds;
    }

    /**
     * 获取全部用户
     *
     * @param isFilterEmail 是否过滤email
     * @return 用户集
     */
    @Beta
    public List<UserBean> getAllUsers(boolean isFilterEmail) throws Exception {

        QueryCondition validUserCondition = UserSourceFactory.getInstance().createValidUserCondition(QueryFactory.create());
        if (isFilterEmail) {
            // Adds a query-level restriction that email is neither null nor the empty string.
            validUserCondition.addRestriction(RestrictionFactory.and(RestrictionFactory.neq("email", null), RestrictionFactory.neq("email", "")));
        }
        List<User> result = AuthorityContext.getInstance().getUserController().find(validUserCondition);
        return CollectionUtil.map(result, user -> {
            return new UserBean(user.getEmail(), user.isEnable(), user.getMobile(), user.getRealName(), user.getUserName(), user.getId());
        });
    }

    /**
     * 获取全部用户的json数组
     *
     * @param isFilterEmail 是否过滤email
     * @return 用户集
     */
    @Beta
    public JSONArray getAllUsersJson(boolean isFilterEmail) {
        try {
            // After the query, each entry's email is checked again with isBlank, so
            // whitespace-only emails are also dropped when filtering. Each entry has the username
            // as value and "RealName(username)" as text, e.g. "Ann(ann)". Any failure is logged
            // and gives an empty array.
            List<UserBean> result = getAllUsers(isFilterEmail);
            JSONArray theResult = new JSONArray();
            for (int i = 0; i < result.size(); i++) {
                UserBean item = result.get(i);
                if (!isFilterEmail || !StringUtils.isBlank(item.getEmail())) {
                    JSONObject jo = JSONObject.create();
                    jo.put("value", item.getUsername());
                    jo.put("text", item.getRealName() + "(" + item.getUsername() + ")");
                    theResult.put(jo);
                }
            }
            return theResult;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new JSONArray();
        }
    }

    /**
     * 获取所有自定义角色
     */
    @Beta
    public JSONArray getAllRoleJson() {
        // The roles array starts empty, so a failure to load roles gives an empty JSON array
        // instead of an exception. Both text and value hold the role name.
        JSONArray theResult = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        CustomRole[] roles = new CustomRole[0];
        try {
            roles = SuperCustomRoleController.KEY.getAllCustomRoles(null, null);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        for (CustomRole role : roles) {
            JSONObject item = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
            item.put("text", role.getName());
            item.put("value", role.getName());
            theResult.put(item);
        }
        return theResult;
    }

    /**
     * 获取部门和岗位json数据
     */
    @Beta
    public JSONArray getDepJson() {
        // An empty default array means a failed tree load gives an empty JSON array.
        DepItem[] depItems = new DepItem[0];
        // 获取所有部门和岗位数据，用树模型存起来
        try {
            depItems = SuperPostController.KEY.getDepartmentPostTree("");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // 把树型数据转换成json数据后再返回
        return getJSONObject(depItems);
    }

    //创建树型json数据
    private JSONArray getJSONObject(DepItem[] depItems) throws JSONException {
        // Only departments whose parent id is exactly "" become top-level entries; every other
        // item is reached through the recursive calls of parseDepartmentToJSONObject and
        // getChildNodes.
        JSONArray objects = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (DepItem depItem : depItems) {
            // 如果数据是部门，且部门对象中的parentId也就是上级部门id为""(空字符串)时，从根节点开始，递归创建树形结构并返回json数据。
            if (depItem.isDepartment() && null != depItem.getDepartment().getParentId() && "".equals(depItem.getDepartment().getParentId())) {
                // 把部门转换为json对象，并以树的形式添加到json数组中
                objects.put(parseDepartmentToJSONObject(depItem, depItems));
            }
        }
        return objects;
    }

    //获得子节点
    private JSONArray getChildNodes(String departmentId, DepItem[] depItems) throws JSONException {
        // Scans the whole array for each department, so building the full tree takes time
        // proportional to the number of departments times the number of items. Departments are
        // matched on their own parent id, while posts are matched on the item's parent id. A
        // department named "root" is never added as a child.
        JSONArray objects = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        for (DepItem depItem : depItems) {
            // 如果是部门，且部门名不是"root",且该部门的parentId等于传来的departmentId的话，将该部门添加到json数组中
            if (depItem.isDepartment() && !(ROOT.equals(depItem.getDepartment().getName())) && depItem.getDepartment().getParentId().equals(departmentId)) {
                objects.put(parseDepartmentToJSONObject(depItem, depItems));
            }
            // 如果depItem是岗位，且岗位的parentId等于传来的departmentId的话，将该岗位也添加到子结点中
            if (!depItem.isDepartment() && depItem.getParentId().equals(departmentId)) {
                objects.put(parsePostToJSONObject(depItem));
            }
        }
        return objects;
    }

    //将depItem中的department转化为json对象
    private JSONObject parseDepartmentToJSONObject(DepItem depItem, DepItem[] depItems) throws JSONException {
        // The id and value keys both hold the department id. hasChildren is set even for a
        // department with no children, whose ChildNodes is then an empty array.
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        Department department = depItem.getDepartment();
        jsonObject.put(ATTR_ID, department.getId());
        jsonObject.put(ATTR_TEXT, department.getName());
        jsonObject.put(ATTR_VALUE, department.getId());
        // 设置部门的showcheck属性为true,设置部门的hasChildren属性为true,设置部门的ChildNodes属性为部门的所有子节点
        jsonObject.put(ATTR_SHOW_CHECK, true);
        jsonObject.put(ATTR_HAS_CHILDREN, true);
        // 递归生成当前部门的树形结构，并添加到当前部门的子节点中
        jsonObject.put(ATTR_CHILD_NODES, getChildNodes(department.getId(), depItems));
        return jsonObject;
    }

    //将depItem中的post转化为json对象
    private JSONObject parsePostToJSONObject(DepItem depItem) throws JSONException {
        // A post node gets no hasChildren or ChildNodes key, so it is always a leaf of the tree.
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        Post post = depItem.getPost();
        // 把post的id放入id中
        jsonObject.put(ATTR_ID, post.getId());
        // 把post的name放入text中
        jsonObject.put(ATTR_TEXT, post.getName());
        // 把post的id放入value中
        jsonObject.put(ATTR_VALUE, post.getId());
        // 设置showcheck属性为true
        jsonObject.put(ATTR_SHOW_CHECK, true);
        return jsonObject;
    }

    /**
     * 获取全部用户
     *
     * @param isFilterEmail 是否过滤email
     * @return 用户map
     */
    public Map<String, String> getAllUsersMap(boolean isFilterEmail) {
        // Keys are usernames, so a repeated username overwrites the earlier entry. Values use the
        // same "RealName(username)" text as getAllUsersJson, and the same isBlank filter drops
        // whitespace-only emails. Any failure is logged and gives an empty map.
        try {
            List<UserBean> users = getAllUsers(isFilterEmail);
            Map<String, String> usersMap = new HashMap<>();
            for (UserBean user : users) {
                if (!isFilterEmail || !StringUtils.isBlank(user.getEmail())) {
                    usersMap.put(user.getUsername(), user.getRealName() + "(" + user.getUsername() + ")");
                }
            }
            return usersMap;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new HashMap<>();
        }
    }


    /**
     * A department with this name is left out when children are collected in getChildNodes.
     */
    private static final String ROOT = "root";
    /**
     * These are the key names written into every node of the department/post JSON tree.
     */
    private static final String ATTR_ID = "id";
    private static final String ATTR_TEXT = "text";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_SHOW_CHECK = "showcheck";
    private static final String ATTR_CHILD_NODES = "ChildNodes";
    private static final String ATTR_HAS_CHILDREN = "hasChildren";

    /**
     * Applies the same rule as the single combined condition in the sibling service: apart from
     * getJSONObject, any public method named is, get or max, or equal to a key, must be native.
     */
    private static void checkLicense() {
        License li = FRCoreContext.getLicense();
        if (li == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        } else {
            Method[] methods = li.getClass().getMethods();
            String[] keys = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};
            for (Method method : methods) {
                String name = method.getName();
                //许可证对象上这类公开方法必须是native的，否则判定license有问题
                if (!name.equals("getJSONObject") && (name.startsWith("is") || name.startsWith("get") || name.startsWith("max") || ArrayUtils.contains(keys, name))) {
                    if (!Modifier.isNative(method.getModifiers())) {
                        throw new RuntimeException("Illegal license object " + li.getClass().getName() + ".");
                    }
                }
            }

        }
    }
}
