/*
 * Stand-in for Amethyst's MongoDatabase, written from its callers: objects stored as documents,
 * through Gson and the MongoDB sync driver, in the collection the config section names (uri,
 * database, collection).
 */
package wtf.casper.amethyst.core.database;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import dev.dejvokep.boostedyaml.block.implementation.Section;

import org.bson.Document;
import org.bson.conversions.Bson;

public class MongoDatabase<T> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;
    private final MongoCollection<Document> collection;

    public MongoDatabase(Section section, Class<T> type) {
        this.type = type;
        this.collection = MongoClients.create(section.getString("uri"))
                .getDatabase(section.getString("database"))
                .getCollection(section.getString("collection"));
    }

    public void insertObject(T object) {
        collection.insertOne(Document.parse(GSON.toJson(object)));
    }

    public void upsertObject(T object, DatabaseFilter filter) {
        collection.replaceOne(matching(filter), Document.parse(GSON.toJson(object)), new ReplaceOptions().upsert(true));
    }

    /**
     * The first object the filter matches, or null.
     */
    public T findObject(DatabaseFilter filter) {
        Document document = collection.find(matching(filter)).first();
        return document == null ? null : read(document);
    }

    public List<T> getAllObjects() {
        List<T> objects = new ArrayList<>();
        collection.find().forEach(document -> objects.add(read(document)));
        return objects;
    }

    private static Bson matching(DatabaseFilter filter) {
        return Filters.eq(filter.getKey(), filter.getValue());
    }

    private T read(Document document) {
        document.remove("_id");
        return GSON.fromJson(document.toJson(), type);
    }
}
