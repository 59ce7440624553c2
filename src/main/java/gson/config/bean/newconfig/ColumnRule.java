/*
 * Gson model read through its getters only; operateValue stays null when the JSON omits it, since
 * nothing sets a default.
 */
package gson.config.bean.newconfig;

import java.util.List;

/**
 * One rule of a configuration column: the operator id, the attribute tag it looks at, and the
 * values it compares with. Read with gson under these field names.
 */
public class ColumnRule {

    private int operateId;

    private String operateTag;

    private List<String> operateValue;

    public int getOperateId() {
        return operateId;
    }

    public String getOperateTag() {
        return operateTag;
    }

    public List<String> getOperateValue() {
        return operateValue;
    }
}
