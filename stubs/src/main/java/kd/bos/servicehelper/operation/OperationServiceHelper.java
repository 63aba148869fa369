// Stand-in for the host platform: runs an entity's operation as its metadata lists it.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;

public class OperationServiceHelper {

    /**
     * Prepares the fields of the operation's plug-ins, runs its validators (any error stops it),
     * then in one transaction fires beginOperationTransaction and saves or deletes the data
     * entities as the operation's type says; an operation of another type only fires its plug-ins.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities) {
        JsonNode operation = EntityMetadataCache.getDataEntityType(entityNumber).getMeta().path("operations").path(operationKey);
        OperationResult result = new OperationResult();
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        for (JsonNode name : operation.path("plugins")) {
            plugins.add((AbstractOperationServicePlugIn) newInstance(name.asText()));
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs(new ArrayList<>());
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));
        ExtendedDataEntity[] extended = Arrays.stream(dataEntities).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        for (JsonNode name : operation.path("validators")) {
            AbstractValidator validator = (AbstractValidator) newInstance(name.asText());
            validator.preparePropertys();
            validator.setDataEntities(extended);
            validator.validate();
            result.getErrorMessages().addAll(validator.getErrorMessages());
        }
        if (!result.isSuccess()) {
            return result;
        }
        String type = operation.path("type").asText();
        try (TXHandle tx = TX.requiresNew()) {
            try {
                BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(dataEntities);
                // Only onPreparePropertys and beginOperationTransaction reach the plug-ins here.
                // The platform also fires their other events, such as onAddValidators,
                // beforeExecuteOperationTransaction, endOperationTransaction and
                // afterExecuteOperationTransaction.
                plugins.forEach(plugin -> plugin.beginOperationTransaction(begin));
                if ("save".equals(type)) {
                    SaveServiceHelper.save(dataEntities);
                } else if ("delete".equals(type)) {
                    DeleteServiceHelper.delete(entityNumber, Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray());
                }
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
        Arrays.stream(dataEntities).forEach(dataEntity -> result.getSuccessPkIds().add(dataEntity.getPkValue()));
        return result;
    }

    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
