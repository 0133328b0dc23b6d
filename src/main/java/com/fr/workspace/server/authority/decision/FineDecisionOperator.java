/*
 * Answers remote-design member queries by reading users and custom roles from the decision
 * platform services and turning each one into a RemoteDesignMember with a user or custom role
 * type. The two-argument overloads request page 1 with 50 entries. Service failures are logged and
 * give an empty collection, null beans are skipped, and root users or root custom roles are left
 * out of the result. getCustoms first turns the design id into a user id through getUserIdByName.
 */
package com.fr.workspace.server.authority.decision;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.bean.user.UserAdditionBean;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.report.constant.RoleType;
import com.fr.report.util.RemoteDesignAuthHelper;
import com.fr.workspace.server.authority.RemoteDesignMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FineDecisionOperator implements DecisionOperator {
    @Override
    public Collection<RemoteDesignMember> getMembers(String designId, String keyword) {
        // Defaults to the first page of 50 entries, for example getMembers(id, "a") becomes
        // getMembers(id, "a", 1, 50).
        return this.getMembers(designId, keyword, 1, 50);
    }

    @Override
    public Collection<RemoteDesignMember> getMembers(String designId, String keyword, int pageIndex, int pageSize) {
        // 1.获取用户
        List<UserAdditionBean> usersBeanList = new ArrayList<UserAdditionBean>();
        try {
            // The keyword is passed with empty strings for the other text filters, the ALL
            // availability filter and no operation types; the items entry of the returned map
            // holds the page of users.
            Map<String, Object> userBeans = UserService.getInstance().getAllUsers(
                    designId, pageIndex, pageSize, keyword, "", true, "" , UserAvailableFilter.ALL, new OperationType[]{});
            usersBeanList = (List<UserAdditionBean>) userBeans.get("items");
        } catch (Exception e) {
            // The empty list set above stays in place, so a service failure gives the caller an
            // empty collection, not an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // 2. 封装
        Collection<RemoteDesignMember> members = new ArrayList<RemoteDesignMember>();
        for (UserAdditionBean userAdditionBean : usersBeanList) {
            if (userAdditionBean == null) {
                continue;
            }
            // Root users are excluded; the member built for them is thrown away.
            if (RemoteDesignAuthHelper.isRootByID(userAdditionBean.getId())) {
                RemoteDesignMember root = new RemoteDesignMember()
                        .username(userAdditionBean.getUsername()).realName(userAdditionBean.getRealName()).userId(userAdditionBean.getId())
                        .roleType(RoleType.USER)
                        .setRoot(true);
                continue;
            }
            members.add(
                    new RemoteDesignMember()
                            .username(userAdditionBean.getUsername()).realName(userAdditionBean.getRealName())
                            .userId(userAdditionBean.getId())
                            .roleType(RoleType.USER)
            );
        }
        return members;
    }

    @Override
    public Collection<RemoteDesignMember> getCustoms(String designId, String keyword) {
        return this.getCustoms(designId, keyword, 1, 50);
    }

    @Override
    public Collection<RemoteDesignMember> getCustoms(String designId, String keyword, int pageIndex, int pageSize) {
        // 1.获取自定义角色
        List<RoleBean> customRoleList = new ArrayList<RoleBean>();
        try {
            // The design id is treated as a user name; if that lookup fails, the null id is still
            // passed to the role service.
            String userId = this.getUserIdByName(designId);
            Map<String, Object> roleBeans = CustomRoleService.getInstance().getCustomRoleList(userId, pageIndex, pageSize, keyword);
            customRoleList = (List<RoleBean>) roleBeans.get("items");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // 2. 封装
        Collection<RemoteDesignMember> members = new ArrayList<RemoteDesignMember>();
        for (RoleBean roleBean : customRoleList) {
            if (roleBean == null) {
                continue;
            }
            // Root custom roles are excluded in the same way as root users.
            if (RemoteDesignAuthHelper.isRootByCustomID(roleBean.getId())) {
                RemoteDesignMember root = new RemoteDesignMember()
                        .username(roleBean.getText()).userId(roleBean.getId())
                        .roleType(RoleType.CUSTOM)
                        .setRoot(true);
                continue;
            }
            members.add(
                    new RemoteDesignMember()
                            .username(roleBean.getText())
                            .userId(roleBean.getId())
                            .roleType(RoleType.CUSTOM)
            );
        }
        return members;
    }

    @Override
    public boolean isRoot(String userId) {
        try {
            return RemoteDesignAuthHelper.isRootByID(userId);
        } catch (Exception e) {
            // Unlike the list methods, failures here reach the caller, wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * @param designId 用户名
     */
    @Override
    public String getUserIdByName(String designId) {
        String userId = null;
        try {
            // Returns null when the lookup throws; the error is only logged.
            userId = UserService.getInstance().getCurrentUserId(designId);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return userId;
    }

}
