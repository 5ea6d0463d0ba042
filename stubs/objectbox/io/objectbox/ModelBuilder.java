// In-memory stand-in for ObjectBox, used on Arm where no native library is served.
package io.objectbox;

import io.objectbox.exception.DbException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the model that the generated MyObjectBox describes. Instead of the real flatbuffer it
 * writes a small binary form that BoxStore reads back (entities, property ids and flags, relations),
 * so the store can check property ids and unique flags like the native library does.
 */
public class ModelBuilder {
    private static final int MAGIC = 0x4f42584d; // "OBXM"

    private final List<EntityBuilder> entities = new ArrayList<>();

    public ModelBuilder() {
    }

    public EntityBuilder entity(String name) {
        EntityBuilder builder = new EntityBuilder(name);
        entities.add(builder);
        return builder;
    }

    /**
     * Ignored in this stub, as are lastIndexId and lastRelationId below, and every uid argument;
     * the real builder records them in the model.
     */
    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public byte[] build() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(MAGIC);
            out.writeInt(entities.size());
            for (EntityBuilder entity : entities) {
                out.writeUTF(entity.name);
                out.writeInt(entity.id);
                out.writeInt(entity.flags);
                out.writeInt(entity.properties.size());
                for (PropertyBuilder property : entity.properties) {
                    out.writeUTF(property.name);
                    out.writeInt(property.type);
                    out.writeInt(property.id);
                    out.writeInt(property.flags);
                    out.writeUTF(property.virtualTarget == null ? "" : property.virtualTarget);
                }
                out.writeInt(entity.relations.size());
                for (int[] relation : entity.relations) {
                    out.writeInt(relation[0]);
                    out.writeInt(relation[1]);
                }
            }
        } catch (IOException e) {
            throw new DbException("Could not build model", e);
        }
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        final String name;
        final List<PropertyBuilder> properties = new ArrayList<>();
        /** Pairs of (relation id, target entity id). */
        final List<int[]> relations = new ArrayList<>();
        int id;
        int flags;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        /**
         * Ignored here, unlike the real builder, which records the last property id and uid.
         */
        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return property(name, null, null, type);
        }

        /**
         * targetEntityName is dropped in this stub and only virtualTarget is written, while the
         * real builder keeps the target entity name in the model.
         */
        public PropertyBuilder property(String name, String targetEntityName, String virtualTarget, int type) {
            PropertyBuilder property = new PropertyBuilder(name, virtualTarget, type);
            properties.add(property);
            return property;
        }

        /**
         * Only the relation id and target entity id are kept; the relation name and both uids are
         * dropped, unlike the real builder.
         */
        public EntityBuilder relation(String name, int relationId, long relationUid, int targetEntityId,
                                      long targetEntityUid) {
            relations.add(new int[]{relationId, targetEntityId});
            return this;
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        final String name;
        final String virtualTarget;
        final int type;
        int id;
        int flags;

        PropertyBuilder(String name, String virtualTarget, int type) {
            this.name = name;
            this.virtualTarget = virtualTarget;
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        /**
         * Ignored in this stub, so no index id reaches the model, unlike the real builder, which
         * records it.
         */
        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            this.flags = flags;
            return this;
        }
    }

    /** The model as BoxStore reads it back from build()'s bytes. */
    static final class Model {
        /** PropertyFlags.UNIQUE and PropertyFlags.ID_SELF_ASSIGNABLE. */
        static final int UNIQUE = 32;
        static final int ID_SELF_ASSIGNABLE = 128;

        final Map<String, ModelEntity> entitiesByName = new HashMap<>();
        final Map<Integer, ModelEntity> entitiesById = new HashMap<>();
        /** Relation id to {source entity, target entity}. */
        final Map<Integer, ModelEntity[]> relations = new HashMap<>();

        static Model read(byte[] bytes) {
            Model model = new Model();
            Map<Integer, List<int[]>> pendingRelations = new HashMap<>();
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
                if (in.readInt() != MAGIC) {
                    throw new DbException("Model was not written by the in-memory ModelBuilder");
                }
                for (int e = in.readInt(); e > 0; e--) {
                    ModelEntity entity = new ModelEntity(in.readUTF(), in.readInt(), in.readInt());
                    for (int p = in.readInt(); p > 0; p--) {
                        ModelProperty property = new ModelProperty(in.readUTF(), in.readInt(), in.readInt(),
                                in.readInt(), in.readUTF());
                        entity.properties.put(property.name, property);
                    }
                    List<int[]> relations = new ArrayList<>();
                    for (int r = in.readInt(); r > 0; r--) {
                        relations.add(new int[]{in.readInt(), in.readInt()});
                    }
                    model.entitiesByName.put(entity.name, entity);
                    model.entitiesById.put(entity.id, entity);
                    pendingRelations.put(entity.id, relations);
                }
            } catch (IOException e) {
                throw new DbException("Could not read model", e);
            }
            pendingRelations.forEach((sourceId, relations) -> {
                for (int[] relation : relations) {
                    model.relations.put(relation[0], new ModelEntity[]{
                            model.entitiesById.get(sourceId), model.entitiesById.get(relation[1])});
                }
            });
            return model;
        }
    }

    static final class ModelEntity {
        final String name;
        final int id;
        final int flags;
        final Map<String, ModelProperty> properties = new HashMap<>();

        ModelEntity(String name, int id, int flags) {
            this.name = name;
            this.id = id;
            this.flags = flags;
        }
    }

    static final class ModelProperty {
        final String name;
        final int type;
        final int id;
        final int flags;
        /** Name of the ToOne field for a virtual to-one target id, else "". */
        final String virtualTarget;

        ModelProperty(String name, int type, int id, int flags, String virtualTarget) {
            this.name = name;
            this.type = type;
            this.id = id;
            this.flags = flags;
            this.virtualTarget = virtualTarget;
        }
    }
}
