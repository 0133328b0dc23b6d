/*
 * A tree-combo data filter for the department/post picker in the email dialog. When neither
 * __value__ nor __text__ is sent, it returns the filtered tree data; otherwise it checks the
 * selection sent in __text__ against the system department/post tree and returns the entries that
 * survive under the "value" key. validatePostList builds a map from each post id to its ancestor
 * ids. validatePost then keeps a selection only when its last element is a known post and every
 * one of that post's ancestors appears in the selection.
 */
package com.fr.page.web;

import com.fr.common.util.Strings;
import com.fr.data.NetworkHelper;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.form.ui.filter.TreeComboBoxDataFilter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EmailDepartmentsDataFilter extends TreeComboBoxDataFilter{
    @Override
    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Paging values default to 0 when absent, and the filter text is taken from "dataFilter"
        // or else "filter".
        this.start = NetworkHelper.getHTTPRequestIntParameter(req, "startIndex", 0);
        this.limit = NetworkHelper.getHTTPRequestIntParameter(req, "limitIndex", 0);
        this.filter = NetworkHelper.getHTTPRequestParameter(req, new String[]{"dataFilter", "filter"});
        JSONArray allData = getJSONData();
        PrintWriter writer = NetworkHelper.createPrintWriter(res);

        String value = NetworkHelper.getHTTPRequestParameter(req, "__value__");
        String text = NetworkHelper.getHTTPRequestParameter(req, "__text__");

        // Either parameter being present switches to validation mode, but only the __text__ value
        // is parsed as the selection JSON.
        if (value == null && text == null) {
            JSONArray returnArray = new JSONArray();
            this.filterAndPut(returnArray, allData, req);
            writer.println(returnArray.toString());
        }else {
            JSONArray returnValue = validatePostList(text, SuperPostController.KEY.getDepartmentPostTree(""));
            writer.println(new JSONObject().put("value", returnValue.toString()));
        }
        writer.flush();
        writer.close();
    }

    /**
     * 验证所有岗位是否都存在
     *
     * @param postListJson  被验证的岗位数据
     * @param depItemArray 系统取得的正确岗位数据
     * @return 正确的部门数据
     */
    public JSONArray validatePostList(String postListJson, DepItem[] depItemArray) {
        Map<String, DepItem> departPostMap = new HashMap<String, DepItem>();
        for (DepItem item : depItemArray) {
            departPostMap.put(item.getId(), item);
        }
        JSONArray postListValid = new JSONArray();
        Map<String, List<String>> departBasePostIds = new HashMap<String, List<String>>();
        // Only non-department items get an entry: the loop climbs parent ids until it reaches an
        // empty one and records them from nearest to root. Because departments have no entry, a
        // selection ending in a department never validates.
        for (DepItem item : departPostMap.values()) {
            List<String> departmentList = new ArrayList<String>();
            if (!item.isDepartment()) {
                DepItem currentItem = item;
                while (true) {
                    String parentId = currentItem.getParentId();
                    if (Strings.isEmpty(parentId)) {
                        break;
                    }
                    departmentList.add(parentId);
                    currentItem = departPostMap.get(parentId);
                }
                departBasePostIds.put(item.getId(), departmentList);
            }
        }
        JSONArray postListJSON = new JSONArray(postListJson);
        List postList = postListJSON.getList();
        for (Object object : postList) {
            List post = (List)object;
            if (validatePost(post, departBasePostIds)) {
                // The accepted selection is stored as its list string form, not as a nested array.
                postListValid.add(post.toString());
            }
        }
        return postListValid;
    }

    /**
     * 验证岗位是否存在
     *
     * @param postArray 未验证的岗位
     * @param departmentSubMap 岗位对应的路径图
     * @return 该岗位是否在部门列表中
     */
    private boolean validatePost(List<String> postArray, Map<String, List<String>> departmentSubMap) {
        // The post id is the last element of the selection path.
        String postId = postArray.get(postArray.size() - 1);
        if (departmentSubMap.containsKey(postId)){
            List departmentArray =  new ArrayList<String>(departmentSubMap.get(postId));
            // removeAll leaves the ancestors missing from the selection, and the post is valid
            // only if none remain. For a post p under d2 under d1, ["d1","d2","p"] passes, but
            // ["d2","p"] fails because d1 is left over.
            departmentArray.removeAll(postArray);
            return departmentArray.size() == 0;
        }
        return false;
    }
}
