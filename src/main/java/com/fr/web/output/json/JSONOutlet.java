/*
 * Abstract base for outlets that build JSON, holding a Repository and a JSONCellOutlet created in
 * the constructor. The cell outlet's build actions come from JSONCellOutletFactory, chosen by the
 * subclass's jsonOutletType and by an API version read from the request parameter fine_api_v_json.
 * Class loading runs the same license check used elsewhere, which throws when there is no license
 * or the license class fails the name check.
 */
package com.fr.web.output.json;

import com.fr.json.JSONObject;
import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.stable.ArrayUtils;
import com.fr.stable.db.constant.IntegerType;
import com.fr.stable.web.Repository;
import com.fr.web.output.AbstractOutlet;
import com.fr.web.output.json.cell.CellBuildAction;
import com.fr.web.output.json.cell.JSONCellOutlet;
import com.fr.web.output.json.cell.JSONCellOutletFactory;
import com.fr.web.utils.WebUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class JSONOutlet extends AbstractOutlet<JSONObject> {
    public enum JsonOutletType {
        Page,
        Write
    }

    /**
     * Maps the integers 0, 1 and 2 to versions. Any other integer resolves to the highest version.
     */
    public enum ApiVersion implements IntegerType {
        ORIGINAL(0),
        IMAGE_URL(1),
        IMAGE_URL_2(2);


        private int value;

        ApiVersion(int v) {
            this.value = v;
        }

        @Override
        public int toInteger() {
            return this.value;
        }

        /**
         * A linear search over the constants. An unknown value such as 5 returns getLastVersion(),
         * here IMAGE_URL_2.
         */
        public static ApiVersion fromInteger(int goal) {
            for (ApiVersion tempVersion : values()) {
                if (tempVersion.value == goal) {
                    return tempVersion;
                }
            }
            return getLastVersion();
        }

        /**
         * Picks the constant with the largest value, not the last one declared, so reordering the
         * constants does not change the result.
         */
        public static ApiVersion getLastVersion() {

            ApiVersion last = ORIGINAL;

            for (ApiVersion tempVersion : values()) {
                if (tempVersion.value > last.value) {
                    last = tempVersion;
                }
            }
            return last;
        }
    }

    static {
        JSONOutlet.verifyLicense();
    }

    private Repository repo;

    private JSONCellOutlet cellOutlet;

    public JSONOutlet(Repository repo) {
        this.repo = repo;
        // repo must be assigned before this call, because createJSONCellOutlet reads the request
        // through getRepo(). The call also invokes the subclass's jsonOutletType() before the
        // subclass constructor body runs, so that override cannot rely on subclass fields.
        this.cellOutlet = createJSONCellOutlet();
        this.cellOutlet.setRepository(repo);
    }

    public Repository getRepo() {
        return repo;
    }

    public void setRepo(Repository repo) {
        this.repo = repo;
    }

    public JSONCellOutlet getCellOutlet() {
        return cellOutlet;
    }

    public ApiVersion resolveApiVersion(int jsonApiVersionFormClient) {
        // Without a repository the client's value is ignored and the highest version is used.
        return this.getRepo() != null ? ApiVersion.fromInteger(jsonApiVersionFormClient) : ApiVersion.getLastVersion();
    }

    public abstract JSONOutlet.JsonOutletType jsonOutletType();

    public JSONCellOutlet createJSONCellOutlet() {
        JSONCellOutlet cellOutlet = new JSONCellOutlet();

        // If the parameter is absent, the default is ORIGINAL's value 0, which selects the
        // original API version.
        int fineApiVersion = WebUtils.getHTTPRequestIntParameter(this.getRepo().getHttpServletRequest(), "fine_api_v_json", ApiVersion.ORIGINAL.value);

        CellBuildAction[] cellBuildActions = JSONCellOutletFactory.createCellBuildActions(jsonOutletType(), resolveApiVersion(fineApiVersion));
        // If the factory returns null, the cell outlet is returned with no build actions.
        if (cellBuildActions != null) {
            for (CellBuildAction cellBuildAction : cellBuildActions) {
                cellOutlet.addCellPutAction(cellBuildAction);
            }
        }
        return cellOutlet;
    }

    private static void verifyLicense() {
        License l = FRCoreContext.getLicense();
        if (l == null) {
            throw new RuntimeException("No TrialLicense or AuthorizedLicense.");
        }

        Method[] m = l.getClass().getMethods();
        String[] names = new String[]{"signature", "deadline", "companyName", "projectName", "templateEncryptionKey"};

        for (Method m1 : m) {
            String n = m1.getName();
            if (!n.equals("getJSONObject") && (n.startsWith("is") || n.startsWith("get") || n.startsWith("max") || ArrayUtils.contains(names, n)) && !Modifier.isNative(m1.getModifiers())) {
                throw new RuntimeException("Illegal license object " + l.getClass().getName() + ".");
            }
        }
    }
}
