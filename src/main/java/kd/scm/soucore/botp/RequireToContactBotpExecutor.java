/*
 * Customizes a push between bills. After the parent sets up the push arguments, the ids of the
 * target bills chosen for the current split key are added to the push's custom parameters as a
 * JSON list under souBillIds.
 */
package kd.scm.soucore.botp;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.scm.common.entity.CustomBotpParam;
import kd.scm.common.form.CustomBotpExcutor;

public class RequireToContactBotpExecutor extends CustomBotpExcutor {
    /**
     * The body is empty, so calls leave the map unchanged.
     */
    protected void setBotpInvokeBizService(Map<String, String> map, String entityId) {

    }

    @Override
    protected void setPushArgsParam(String splitKey, PushArgs pushArgs, CustomBotpParam customBotpParam) {
        super.setPushArgsParam(splitKey, pushArgs, customBotpParam);
        if (pushArgs != null && customBotpParam != null) {
            Set<String> targetBillIds = customBotpParam.getTargetBillIdListBySplitCondition(splitKey);
            // Nothing is added when the split key has no target bills, so a reader of souBillIds
            // must allow for it being absent.
            if (targetBillIds != null && !targetBillIds.isEmpty()) {
                pushArgs.getCustomParams().put("souBillIds", SerializationUtils.toJsonString(new ArrayList<>(targetBillIds)));
            }
        }
    }
}
