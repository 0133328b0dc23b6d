package com.fr.page.web;

import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.json.JSONArray;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EmailDepartmentsDataFilterTest {

    /**
     * A chosen post is a path of departments ending in the post; it is kept only when the post
     * is under those departments, also when a right path to the same post came first.
     */
    @Test
    void keepsAValidPostAndDropsAnInvalidOne() throws Exception {
        DepItem[] tree = {
                DepItem.of(new Department("d1", "Head office", null)),
                DepItem.of(new Department("d2", "Sales", "d1")),
                DepItem.of(new Post("p1", "Seller"), "d2"),
                DepItem.of(new Post("p2", "Clerk"), "d1")};

        JSONArray valid = new EmailDepartmentsDataFilter().validatePostList(
                "[[\"d1\",\"d2\",\"p1\"],[\"d9\",\"p1\"],[\"d2\",\"p2\"]]", tree);

        assertEquals(1, valid.length());
        assertEquals("[d1, d2, p1]", valid.get(0));
    }
}
