// Stand-in for the host platform: the push operation of a list, with its parameters.
package kd.bos.form.operate.botp;

import java.util.HashMap;
import java.util.Map;

public class Push {
    private Map<String, Object> parameter = new HashMap<>();

    public Map<String, Object> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, Object> parameter) {
        this.parameter = parameter;
    }
}
