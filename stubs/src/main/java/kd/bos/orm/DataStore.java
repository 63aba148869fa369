// Stand-in for the host platform: the one in-memory database of this JVM, with the joins its queries make.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public class DataStore {
    private static final DataStore INSTANCE = new DataStore();

    /** Saved records by entity and id; a stored record is never changed, only replaced. */
    private Map<String, Map<Long, DynamicObject>> tables = new HashMap<>();

    public static DataStore get() {
        return INSTANCE;
    }

    private Map<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /** Gives the object and its rows ids where they have none, and stores a copy that keeps references as ids. */
    public synchronized void save(DynamicObject dataEntity) {
        assignIds(dataEntity);
        table(dataEntity.getDataEntityType().getName()).put(dataEntity.getLong("id"), dataEntity.copy(false, true));
    }

    private static void assignIds(DynamicObject dataEntity) {
        if (dataEntity.getLong("id") == 0) {
            dataEntity.set("id", ID.genLongId());
        }
        for (IDataEntityProperty property : dataEntity.getDynamicObjectType().getProperties()) {
            if (((DynamicProperty) property).isEntry()) {
                for (DynamicObject row : dataEntity.getDynamicObjectCollection(property.getName())) {
                    assignIds(row);
                }
            }
        }
    }

    /** A fresh copy of the stored record, or null. */
    public synchronized DynamicObject load(String entity, Object id) {
        DynamicObject stored = table(entity).get(DynamicObject.toLong(id));
        return stored == null ? null : stored.copy(false, false);
    }

    /** The record a reference points at; a missing record still keeps its id. */
    public DynamicObject loadReference(String entity, Object id) {
        DynamicObject record = load(entity, id);
        if (record == null) {
            record = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
            record.set("id", id);
        }
        return record;
    }

    public synchronized int delete(String entity, Object[] ids) {
        int count = 0;
        for (Object id : ids) {
            count += table(entity).remove(DynamicObject.toLong(id)) == null ? 0 : 1;
        }
        return count;
    }

    /** The current state of every table, for a transaction to restore. */
    public synchronized Map<String, Map<Long, DynamicObject>> snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new HashMap<>();
        tables.forEach((entity, rows) -> copy.put(entity, new LinkedHashMap<>(rows)));
        return copy;
    }

    public synchronized void restore(Map<String, Map<Long, DynamicObject>> snapshot) {
        tables = snapshot;
    }

    /** Fresh copies of the records for which one combination of entry rows meets all filters. */
    public List<DynamicObject> find(String entity, QFilter[] filters) {
        Map<Long, DynamicObject> found = new LinkedHashMap<>();
        for (Match match : match(entity, filters, new ArrayList<>(), null)) {
            found.putIfAbsent(match.bill.getLong("id"), match.bill);
        }
        return new ArrayList<>(found.values());
    }

    /**
     * One flat row per matching combination of a record with its entry and sub-entry rows, as a SQL
     * join gives it: keyed by alias or by the path as written, references as ids.
     */
    public DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy) {
        Map<String, String> columns = new LinkedHashMap<>();
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            if (!parts[0].isEmpty()) {
                columns.put(parts.length > 1 ? parts[parts.length - 1] : parts[0], parts[0]);
            }
        }
        DynamicObjectType rowType = new DynamicObjectType(entity);
        columns.keySet().forEach(key -> rowType.addProperty(key, DynamicProperty.RAW, null));
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (Match match : match(entity, filters, new ArrayList<>(columns.values()), orderBy)) {
            DynamicObject row = new DynamicObject(rowType);
            columns.forEach((key, path) -> row.set(key, match.value(path)));
            rows.add(row);
        }
        return rows;
    }

    private List<Match> match(String entity, QFilter[] filters, List<String> paths, String orderBy) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        Set<String> properties = new LinkedHashSet<>(paths);
        List<String[]> orders = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String item : orderBy.split(",")) {
                String[] parts = item.trim().split("\\s+");
                orders.add(parts);
                properties.add(parts[0]);
            }
        }
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                filter.collectProperties(properties);
            }
        }
        Set<String> entries = new HashSet<>();
        properties.forEach(path -> collectEntries(type, path, entries));
        List<DynamicObject> bills = new ArrayList<>();
        synchronized (this) {
            table(entity).values().forEach(stored -> bills.add(stored.copy(false, false)));
        }
        List<Match> matches = new ArrayList<>();
        for (DynamicObject bill : bills) {
            for (Map<String, DynamicObject> rows : combine(bill, "", entries)) {
                Match match = new Match(bill, rows);
                if (match.meets(filters)) {
                    matches.add(match);
                }
            }
        }
        for (int i = orders.size() - 1; i >= 0; i--) {
            String[] order = orders.get(i);
            Comparator<Match> comparator = (a, b) -> QFilter.order(a.value(order[0]), b.value(order[0]));
            matches.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return matches;
    }

    private static void collectEntries(DynamicObjectType type, String path, Set<String> entries) {
        String prefix = "";
        for (String segment : path.split("\\.")) {
            DynamicProperty property = type.getProperty(segment);
            if (property == null || !property.isEntry()) {
                return;
            }
            prefix = prefix.isEmpty() ? segment : prefix + "." + segment;
            entries.add(prefix);
            type = property.getItemType();
        }
    }

    /** Every combination of one row (or none, where an entry is empty) of each entry the paths read. */
    private static List<Map<String, DynamicObject>> combine(DynamicObject owner, String prefix, Set<String> entries) {
        List<Map<String, DynamicObject>> result = new ArrayList<>();
        result.add(new HashMap<>());
        for (String entry : entries) {
            int dot = entry.lastIndexOf('.');
            if (!(dot < 0 ? "" : entry.substring(0, dot)).equals(prefix)) {
                continue;
            }
            List<Map<String, DynamicObject>> perRow = new ArrayList<>();
            List<DynamicObject> rows = owner == null ? new ArrayList<>()
                    : owner.getDynamicObjectCollection(entry.substring(dot + 1));
            if (rows.isEmpty()) {
                perRow.addAll(combine(null, entry, entries));
            }
            for (DynamicObject row : rows) {
                for (Map<String, DynamicObject> sub : combine(row, entry, entries)) {
                    sub.put(entry, row);
                    perRow.add(sub);
                }
            }
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> left : result) {
                for (Map<String, DynamicObject> right : perRow) {
                    Map<String, DynamicObject> joined = new HashMap<>(left);
                    joined.putAll(right);
                    next.add(joined);
                }
            }
            result = next;
        }
        return result;
    }

    /** A record with one chosen row of each entry it is joined with. */
    private static class Match {
        private final DynamicObject bill;
        private final Map<String, DynamicObject> rows;

        Match(DynamicObject bill, Map<String, DynamicObject> rows) {
            this.bill = bill;
            this.rows = rows;
        }

        boolean meets(QFilter[] filters) {
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                if (filter != null && !filter.test(this::value)) {
                    return false;
                }
            }
            return true;
        }

        /** The value at a path: through entries to the chosen row, through references to the record. */
        Object value(String path) {
            DynamicObject current = bill;
            String prefix = "";
            String[] segments = path.split("\\.");
            for (int i = 0; i < segments.length; i++) {
                boolean last = i == segments.length - 1;
                DynamicProperty property = current.getDynamicObjectType().getProperty(segments[i]);
                if (property == null) {
                    return last ? current.get(segments[i]) : null;
                } else if (property.isEntry()) {
                    prefix = prefix.isEmpty() ? segments[i] : prefix + "." + segments[i];
                    current = rows.get(prefix);
                    if (current == null) {
                        return null;
                    } else if (last) {
                        return current.get("id");
                    }
                } else if (property.isReference()) {
                    DynamicObject record = current.getDynamicObject(segments[i]);
                    if (record == null || last) {
                        return record == null ? null : record.get("id");
                    }
                    current = record;
                } else {
                    return last ? current.get(segments[i]) : null;
                }
            }
            return null;
        }
    }
}
