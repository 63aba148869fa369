// Stand-in for the host platform: the form runtime: opens a form from its metadata, fires its plug-ins' events, acts as the user and records what the form shows.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.OperationColumn;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.EntryGridBindDataEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView implements IFormView {
    private final String formId;
    private final JsonNode meta;
    private final FormModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void remove(String key) {
            cache.remove(key);
        }
    };
    private final List<String> messages = new ArrayList<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> confirmMessages = new ArrayList<>();
    private final List<ConfirmCallBackListener> pendingConfirms = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> cancelMessages = new ArrayList<>();
    /** Enabled state per field ("key") or per cell ("key#row"). */
    private final Map<String, Boolean> enables = new HashMap<>();
    private boolean opened;

    private FormView(String formId, JsonNode meta, DynamicObject bill) {
        this.formId = formId;
        this.meta = meta;
        this.model = new FormModel(this, bill);
        model.entryParent.keySet().forEach(entry -> controls.put(entry, new EntryGrid(entry, this)));
        model.properties.forEach((key, property) -> {
            if (property.isReference()) {
                controls.putIfAbsent(key, new BasedataEdit(key, this, property));
            }
        });
        for (Iterator<Map.Entry<String, JsonNode>> it = meta.path("controls").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> control = it.next();
            JsonNode items = control.getValue().path("items");
            if ("operationcolumn".equals(control.getValue().path("type").asText())) {
                List<String> keys = new ArrayList<>();
                items.forEach(item -> keys.add(item.asText()));
                controls.put(control.getKey(), new OperationColumn(control.getKey(), this, control.getValue().path("entry").asText(), keys));
            } else if ("toolbar".equals(control.getValue().path("type").asText())) {
                Map<String, String> entries = new HashMap<>();
                items.fields().forEachRemaining(item -> entries.put(item.getKey(), item.getValue().asText()));
                controls.put(control.getKey(), new Toolbar(control.getKey(), this, entries));
            }
        }
    }

    /** Opens a form for a new bill. */
    public static FormView open(String formId) {
        return open(formId, null);
    }

    /**
     * Opens a form for the saved bill with this id (null: a new bill): creates the plug-ins that
     * its metadata lists, then fires initialize, registerListener, preOpenForm (a cancel stops
     * here: see isOpened and getCancelMessages), afterCreateNewData for a new bill,
     * beforeBindData, afterBindData, and binds the entry grids.
     */
    public static FormView open(String formId, Object billId) {
        DynamicObject bill = billId == null ? BusinessDataServiceHelper.newDynamicObject(formId)
                : BusinessDataServiceHelper.loadSingle(billId, formId);
        if (bill == null) {
            throw new IllegalArgumentException("No " + formId + " with id " + billId);
        }
        FormView view = new FormView(formId, EntityMetadataCache.getDataEntityType(formId).getMeta(), bill);
        for (JsonNode name : view.meta.path("plugins")) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name.asText()).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + name.asText(), e);
            }
        }
        EventObject e = new EventObject(view);
        view.fire(AbstractFormPlugin::initialize);
        view.fire(plugin -> plugin.registerListener(e));
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(view);
        view.fire(plugin -> plugin.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            view.cancelMessages.add(preOpen.getCancelMessage());
            return view;
        }
        if (billId == null) {
            view.fire(plugin -> plugin.afterCreateNewData(e));
        }
        view.fire(plugin -> plugin.beforeBindData(e));
        view.fire(plugin -> plugin.afterBindData(e));
        view.bindGrids(null);
        view.opened = true;
        return view;
    }

    void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    /** Fires entryGridBindData and packages each operation column row by row, for one grid or (null) all. */
    private void bindGrids(String gridKey) {
        for (Control control : new ArrayList<>(controls.values())) {
            if (control instanceof EntryGrid && (gridKey == null || gridKey.equals(control.getKey()))) {
                EntryGrid grid = (EntryGrid) control;
                EntryGridBindDataEvent e = new EntryGridBindDataEvent(grid);
                grid.getDataBindListeners().forEach(listener -> listener.entryGridBindData(e));
                for (Control column : controls.values()) {
                    if (column instanceof OperationColumn && grid.getKey().equals(((OperationColumn) column).getEntryKey())) {
                        ((OperationColumn) column).packageRows(model.getEntryEntity(grid.getKey()), grid.getPackageDataListeners());
                    }
                }
            }
        }
    }

    // IFormView

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener callBack) {
        confirmMessages.add(message);
        pendingConfirms.add(callBack);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        Arrays.stream(keys).forEach(key -> enables.put(key, enable));
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        Arrays.stream(keys).forEach(key -> enables.put(key + "#" + row, enable));
    }

    @Override
    public void updateView() {
        bindGrids(null);
    }

    @Override
    public void updateView(String key) {
        bindGrids(key);
    }

    @Override
    public void updateView(String key, int row) {
        bindGrids(key);
    }

    // What the form shows

    public boolean isOpened() {
        return opened;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    public List<String> getConfirmMessages() {
        return confirmMessages;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The cancel messages of the opening and of cancelled operations. */
    public List<String> getCancelMessages() {
        return cancelMessages;
    }

    /** Whether a field is enabled, by setEnable(enable, keys). */
    public boolean isEnabled(String key) {
        return !Boolean.FALSE.equals(enables.get(key));
    }

    /** Whether a cell is enabled: by setEnable(enable, row, keys), else as its field. */
    public boolean isEnabled(String key, int row) {
        Boolean cell = enables.get(key + "#" + row);
        return cell == null ? isEnabled(key) : cell;
    }

    // What the user does

    /** Selects a row of an entry grid, which makes it the entry's current row. */
    public void selectRow(String entryKey, int row) {
        ((EntryGrid) getControl(entryKey)).selectRows(row);
    }

    /** Adds a row to an entry (a sub-entry: under its parent's current row); returns its index. */
    public int addEntryRow(String entryKey) {
        return model.addRow(entryKey);
    }

    public void deleteEntryRow(String entryKey, int row) {
        model.deleteRow(entryKey, row);
    }

    /** Fires beforeClick in every plug-in; true when none cancelled. */
    public boolean click(String key) {
        Control control = controls.containsKey(key) ? controls.get(key) : new Control(key, this);
        BeforeClickEvent e = new BeforeClickEvent(control);
        // Every plug-in gets beforeClick here, registered or not, and a key with no control gets a
        // fresh one; on the platform only listeners added to that control with addClickListeners
        // receive it.
        fire(plugin -> plugin.beforeClick(e));
        return !e.isCancel();
    }

    /** Fires beforeItemClick in the toolbar's listeners; if none cancelled and the item adds rows, adds one. */
    public boolean clickToolbarItem(String toolbarKey, String itemKey) {
        Toolbar toolbar = getControl(toolbarKey);
        BeforeItemClickEvent e = new BeforeItemClickEvent(toolbar, itemKey);
        toolbar.getItemClickListeners().forEach(listener -> listener.beforeItemClick(e));
        String entry = toolbar.getItemEntry(itemKey);
        if (!e.isCancel() && entry != null && !entry.isEmpty()) {
            addEntryRow(entry);
        }
        return !e.isCancel();
    }

    /**
     * Fires beforeDoOperation; if no plug-in cancelled, runs the operation on the form's bill
     * through the operation runner, then fires afterDoOperation. A cancel gives a failed result
     * with the cancel message.
     */
    public OperationResult invokeOperation(String operationKey) {
        AbstractOperate operate = new AbstractOperate(operationKey) {
        };
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        fire(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            OperationResult cancelled = new OperationResult();
            String message = before.getCancelMessage() == null ? "Cancelled: " + operationKey : before.getCancelMessage();
            cancelled.getErrorMessages().add(message);
            cancelMessages.add(message);
            return cancelled;
        }
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, formId, new DynamicObject[] {model.getDataEntity()});
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        fire(plugin -> plugin.afterDoOperation(after));
        return result;
    }

    /** Answers the last confirm still open: confirmCallBack in the plug-in that showed it. */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener callBack = pendingConfirms.remove(pendingConfirms.size() - 1);
        ((AbstractFormPlugin) callBack.getPlugin()).confirmCallBack(new MessageBoxClosedEvent(callBack.getCallBackId(), result));
    }

    /** Closes a shown form with return data: closedCallBack in the plug-in of its close callback. */
    public void closeForm(FormShowParameter form, Object returnData) {
        CloseCallBack callBack = form.getCloseCallBack();
        if (callBack != null) {
            ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }

    /** Opens the selection list of a reference field: the referenced records that the listeners' filters allow. */
    public List<DynamicObject> selectF7(String fieldKey) {
        BasedataEdit edit = getControl(fieldKey);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, edit.getProperty());
        edit.getBeforeF7SelectListeners().forEach(listener -> listener.beforeF7Select(e));
        return Arrays.asList(BusinessDataServiceHelper.load(edit.getProperty().getType(), "id", e.getCustomQFilters().toArray(new QFilter[0])));
    }
}
