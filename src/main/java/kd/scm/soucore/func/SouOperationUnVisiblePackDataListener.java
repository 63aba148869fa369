/*
 * Listener for package-data events that hides and locks one item of one operation column on rows
 * that meet a condition, and shows and unlocks it on all other rows. Events from other sources or
 * other column keys are ignored. The condition is the supplied function, or, if there is none, a
 * check that one row property does not equal an unwanted value.
 */
package kd.scm.soucore.func;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.operatecol.OperationColItem;

/**
 * APP中可复用的操作栏功能监听器
 * 核心逻辑：对应操作栏列能够封装成功，并且子逻辑判断需要正确获取到当前行数据对象，并且获取操作子项，更改状态
 */
public class SouOperationUnVisiblePackDataListener implements Consumer<PackageDataEvent> {

    private final String operationKey;
    private final String opItemKey;
    private final String unExpectedValue;
    private final String expectedProperty;
    private final Function<DynamicObject, Boolean> function;

    /**
     * @param operationKey  操作列key
     * @param opItemKey  想要监听的操作列的子项key
     * @param unExpectedValue  操作列的一个行属性不期望值，提供一个尽量少的编码方式。function 与 （expectedProperty & unExpectedValue） 两者任意存在一个皆可
     * @param expectedProperty  操作列依赖的期望属性  function 与 （expectedProperty & unExpectedValue） 两者任意存在一个皆可
     * @param function  当行属性不符合的返回值回调方法，提供稍微多一些的编码方式。function 与 （expectedProperty & unExpectedValue） 两者任意存在一个皆可
     */
    public SouOperationUnVisiblePackDataListener(String operationKey, String opItemKey, String unExpectedValue, String expectedProperty, Function<DynamicObject, Boolean> function) {
        this.operationKey = operationKey;
        this.opItemKey = opItemKey;
        this.unExpectedValue = unExpectedValue;
        this.expectedProperty = expectedProperty;
        this.function = function;
    }

    @Override
    public void accept(PackageDataEvent pkEvent) {
        if (pkEvent.getSource() instanceof OperationColumn) {
            // 判断封装的是否是指定的操作栏目
            if (!this.operationKey.equalsIgnoreCase(((OperationColumn) pkEvent.getSource()).getKey())) {
                return;
            }
            DynamicObject rowData = pkEvent.getRowData();
            // The cast assumes an operation column's formatted value is its list of items.
            List<OperationColItem> operationColItems = (List<OperationColItem>) pkEvent.getFormatValue();

            OperationColItem item = null;
            // The search stops at the first matching item; rows whose column has no such item are
            // not touched.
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
                    // Visibility and lock are always set as a pair, so an item is never hidden yet
                    // unlocked.
                    item.setVisible(false);
                    item.setLocked(true);
                } else {
                    // Both states are set explicitly on the else path too, so each row's item
                    // reflects only its own data.
                    item.setVisible(true);
                    item.setLocked(false);
                }
            }
        }
    }

    /**
     * Without a function: unwanted "X" and a row value of "X" gives false, so the item stays
     * visible; any other value, or a null unExpectedValue, hides it.
     */
    private boolean testCondition(DynamicObject rowData) {
        if (this.function == null) {
            String propertyValue = rowData.getString(expectedProperty);
            return this.unExpectedValue == null || !this.unExpectedValue.equals(propertyValue);
        }
        return this.function.apply(rowData);
    }
}
