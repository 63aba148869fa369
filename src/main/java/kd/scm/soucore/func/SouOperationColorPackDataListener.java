/*
 * Listener for package-data events that sets the fore colour of one item in one operation column,
 * row by row. It skips events from other sources or other columns, finds the item by key and picks
 * doColor or undoColor from the row's condition. The condition is the supplied function, or, if
 * there is none, a comparison of one row property with an unwanted value.
 */
package kd.scm.soucore.func;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.operatecol.OperationColItem;

public class SouOperationColorPackDataListener implements Consumer<PackageDataEvent> {

    private final String operationKey;
    private final String opItemKey;
    private final String unExpectedValue;
    private final String expectedProperty;
    private final String undoColor;
    private final String doColor;
    private final Function<DynamicObject, Boolean> function;

    public SouOperationColorPackDataListener(String operationKey,
                                             String opItemKey,
                                             String unExpectedValue,
                                             String expectedProperty,
                                             String undoColor,
                                             String doColor,
                                             Function<DynamicObject, Boolean> function) {
        this.operationKey = operationKey;
        this.opItemKey = opItemKey;
        this.unExpectedValue = unExpectedValue;
        this.expectedProperty = expectedProperty;
        this.function = function;
        this.undoColor = undoColor;
        this.doColor = doColor;
    }

    @Override
    public void accept(PackageDataEvent pkEvent) {
        if (pkEvent.getSource() instanceof OperationColumn) {
            // 判断封装的是否是指定的操作栏目
            if (!this.operationKey.equalsIgnoreCase(((OperationColumn) pkEvent.getSource()).getKey())) {
                return;
            }
            DynamicObject rowData = pkEvent.getRowData();
            // For an operation column the formatted value is read as the list of its items.
            List<OperationColItem> operationColItems = (List<OperationColItem>) pkEvent.getFormatValue();

            OperationColItem item = null;
            // Only the first item with a matching key is coloured; if none matches, the row is
            // left unchanged.
            for (OperationColItem operationColItem : operationColItems) {
                if (this.opItemKey.equalsIgnoreCase(operationColItem.getOperationKey())) {
                    item = operationColItem;
                    break;
                }
            }

            // 如果查询到了指定的opItem指向对象
            if (item != null) {
                // 测试是否符合条件
                if (testCondition(rowData)) {
                    item.setForeColor(doColor);
                } else {
                    item.setForeColor(undoColor);
                }
            }
        }
    }

    /**
     * With no function, the result is true unless the property string equals unExpectedValue. For
     * example, with "A" unwanted, a row holding "A" gets undoColor and one holding "B" gets
     * doColor. A null unExpectedValue makes every row true.
     */
    private boolean testCondition(DynamicObject rowData) {
        if (this.function == null) {
            String propertyValue = rowData.getString(expectedProperty);
            return this.unExpectedValue == null || !this.unExpectedValue.equals(propertyValue);
        }
        // A supplied function overrides expectedProperty and unExpectedValue entirely.
        return this.function.apply(rowData);
    }
}
