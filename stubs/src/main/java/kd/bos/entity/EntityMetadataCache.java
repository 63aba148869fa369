// Stand-in for the host platform: reads the entity and form metadata shipped in metadata/<name>.json.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        return CACHE.computeIfAbsent(name, EntityMetadataCache::read);
    }

    private static MainEntityType read(String name) {
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + name + ".json")) {
            if (in == null) {
                throw new IllegalArgumentException("No metadata for entity " + name);
            }
            JsonNode meta = new ObjectMapper().readTree(in);
            MainEntityType type = new MainEntityType(name, meta);
            type.addProperty("id", DynamicProperty.LONG, null);
            addProperties(type, meta);
            return type;
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable metadata for entity " + name, e);
        }
    }

    private static void addProperties(DynamicObjectType type, JsonNode meta) {
        for (Iterator<Map.Entry<String, JsonNode>> it = meta.path("fields").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            type.addProperty(field.getKey(), field.getValue().asText(), null);
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = meta.path("entries").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            DynamicObjectType rowType = new DynamicObjectType(entry.getKey());
            rowType.addProperty("id", DynamicProperty.LONG, null);
            rowType.addProperty("seq", DynamicProperty.INT, null);
            addProperties(rowType, entry.getValue());
            type.addProperty(entry.getKey(), DynamicProperty.ENTRY, rowType);
        }
    }
}
