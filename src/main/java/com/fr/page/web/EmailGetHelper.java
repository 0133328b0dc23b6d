/*
 * Builds the email contact list from platform users. It fetches users with a default query from
 * QueryFactory.create() and keeps those whose email is not blank. It then sorts them by display
 * name and emits one JSON entry per kept user, with the email as value and 'name(email)' as text.
 */
package com.fr.page.web;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.User;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 取邮件的联系人：平台中填了邮箱的用户
 */
public class EmailGetHelper {

    private EmailGetHelper() {
    }

    /**
     * 平台中所有填了邮箱的用户，按显示名排序；每项的value为邮箱，text为"显示名(邮箱)"
     *
     * @return 联系人
     * @throws Exception 取用户出错
     */
    public static JSONArray getSortedAllEmailUser() throws Exception {
        List<User> users = new ArrayList<User>();
        for (User user : AuthorityContext.getInstance().getUserController().find(QueryFactory.create())) {
            if (StringUtils.isNotBlank(user.getEmail())) {
                users.add(user);
            }
        }
        // Sorting uses String.compareTo on display names, so it is case-sensitive and ordered by
        // UTF-16 code unit.
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return displayName(o1).compareTo(displayName(o2));
            }
        });
        JSONArray contacts = new JSONArray();
        for (User user : users) {
            JSONObject contact = new JSONObject();
            contact.put("value", user.getEmail());
            contact.put("text", displayName(user) + "(" + user.getEmail() + ")");
            contacts.put(contact);
        }
        return contacts;
    }

    private static String displayName(User user) {
        // The real name is used unless it is blank, in which case the login user name is used.
        return StringUtils.isNotBlank(user.getRealName()) ? user.getRealName() : user.getUserName();
    }
}
