/*
 * Stand-in for the decision platform's post controller of the super user: the platform is a host outside this program and
 * can't be had. It answers from the in-memory AuthorityContext.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments and posts as the super user manages them.
 */
public class SuperPostController {

    public static final SuperPostController KEY = new SuperPostController();

    private SuperPostController() {
    }

    /**
     * @param userId the id of the user asking, or ""
     * @return every department, then every post under the department it is in
     */
    public DepItem[] getDepartmentPostTree(String userId) throws Exception {
        AuthorityContext context = AuthorityContext.getInstance();
        List<DepItem> items = new ArrayList<DepItem>();
        for (Department department : context.getDepartmentController().find(QueryFactory.create())) {
            items.add(DepItem.of(department));
        }
        for (DepRole depRole : context.getDepartmentController().findPostRoles()) {
            Post post = context.getPostController().getById(depRole.getPostId());
            if (post != null) {
                items.add(DepItem.of(post, depRole.getDepartmentId()));
            }
        }
        return items.toArray(new DepItem[0]);
    }
}
