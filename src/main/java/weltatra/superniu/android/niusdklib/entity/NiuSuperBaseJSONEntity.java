/*
 * Base for entities converted to and from JSONObject; its JSONObject constructor ignores the
 * argument, so subclasses call fromJSON themselves.
 */
package weltatra.superniu.android.niusdklib.entity;

import org.json.JSONObject;

abstract public class NiuSuperBaseJSONEntity {

    abstract public JSONObject toJSON();

    abstract public void fromJSON(JSONObject json);

    public NiuSuperBaseJSONEntity() {
        super();
    }

    public NiuSuperBaseJSONEntity(JSONObject json) {
        super();
    }

}
