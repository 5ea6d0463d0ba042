/*
 * Sets up the ObjectBox store for the app's eight entities. builder() gets the serialised schema
 * from getModel() and registers each entity's EntityInfo instance, so a caller configures and
 * builds the store from the result. getModel() describes every entity, property, index and
 * relation with a numeric id and a long uid, and records the highest id in use of each kind. These
 * ids must agree with the constants in the per-entity info classes, such as MediaInfo_.__ENTITY_ID
 * and its property ids.
 */
package app.lanvabex.com.data.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // Each registered __INSTANCE supplies the cursor factory and id getter the store uses for
        // that entity; registration follows the same order as the build calls in getModel().
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(app.lanvabex.com.data.model.JournalEntry_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.LocationInfo_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.MediaInfo_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.PublishInfo_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.quote.Quote_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.SyncInfo_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.Tag_.__INSTANCE);
        builder.entity(app.lanvabex.com.data.model.WeatherInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Highest ids in use: entity 8 (PublishInfo), index 7 (JournalEntry.publishInfoId) and
        // relation 2 (JournalEntry.mediaInfo). Each pair repeats that item's id and uid, and new
        // items are numbered above these.
        modelBuilder.lastEntityId(8, 4806488726993634191L);
        modelBuilder.lastIndexId(7, 8544150900707219515L);
        modelBuilder.lastRelationId(2, 3144359480698755406L);
        buildEntityJournalEntry(modelBuilder);
        buildEntityLocationInfo(modelBuilder);
        buildEntityMediaInfo(modelBuilder);
        buildEntityPublishInfo(modelBuilder);
        buildEntityQuote(modelBuilder);
        buildEntitySyncInfo(modelBuilder);
        buildEntityTag(modelBuilder);
        buildEntityWeatherInfo(modelBuilder);
        return modelBuilder.build();
    }

    /**
     * lastPropertyId 21 repeats the id and uid of publishInfoId, the highest property id here; ids
     * 12 and 20 are not used, so ids need not be contiguous.
     */
    private static void buildEntityJournalEntry(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("JournalEntry");
        entityBuilder.id(3, 8000040261234773545L).lastPropertyId(21, 394187734095140080L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1765340577496091222L).flags(1);
        entityBuilder.property("uId", 9).id(14, 8130533793241782369L);
        entityBuilder.property("userId", 9).id(2, 2405906220806666746L);
        entityBuilder.property("title", 9).id(3, 4176899386044266844L);
        entityBuilder.property("body", 9).id(4, 3255835052439135938L);
        entityBuilder.property("isStarred", 1).id(5, 5876867844415625785L);
        entityBuilder.property("creationTime", 6).id(6, 5581637782814937977L);
        entityBuilder.property("lastEdited", 6).id(7, 7663211287909976771L);
        entityBuilder.property("mappings", 9).id(8, 3842735329963686237L).flags(2);
        entityBuilder.property("deleted", 1).id(9, 2511816427918869771L);
        entityBuilder.property("lastSyncTime", 6).id(10, 2956630104398956122L);
        entityBuilder.property("isSync", 1).id(11, 8646417425158096427L);
        entityBuilder.property("mood", 5).id(15, 7402653228224689107L).flags(2);
        entityBuilder.property("motionActivity", 5).id(16, 4824001211591808565L).flags(2);
        entityBuilder.property("languageUsed", 9).id(18, 1645246351412116419L);
        entityBuilder.property("moodActivities", 9).id(19, 2452575373321791252L).flags(2);
        // To-one links: each names its target entity and relation field and has its own index id,
        // here 2, 4 and 7.
        entityBuilder.property("locationInfoId", "LocationInfo", "locationInfo", 11).id(13, 5921408885527791843L).flags(1544).indexId(2, 5438440058140001283L);
        entityBuilder.property("weatherInfoId", "WeatherInfo", "weatherInfo", 11).id(17, 9028810758772879804L).flags(1544).indexId(4, 2731517926435918467L);
        entityBuilder.property("publishInfoId", "PublishInfo", "publishInfo", 11).id(21, 394187734095140080L).flags(1544).indexId(7, 8544150900707219515L);
        // Standalone relations: tags (relation 1) targets entity 1, Tag, and mediaInfo (relation
        // 2) targets entity 5, MediaInfo, each given with that entity's uid.
        entityBuilder.relation("tags", 1, 7742130018243898742L, 1, 5681542371572245315L);
        entityBuilder.relation("mediaInfo", 2, 3144359480698755406L, 5, 725295104150859016L);
        entityBuilder.entityDone();
    }

    /**
     * Entity 4; property ids are 1 and 3 to 7, listed in an order unrelated to their numbers, and
     * lastPropertyId 7 is countryCode.
     */
    private static void buildEntityLocationInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LocationInfo");
        entityBuilder.id(4, 8682429213476506757L).lastPropertyId(7, 4279447145853403024L);
        entityBuilder.property("id", 6).id(1, 2093873781845890782L).flags(1);
        entityBuilder.property("latitude", 8).id(5, 2080785299298330018L);
        entityBuilder.property("longitude", 8).id(6, 1445736251664388531L);
        entityBuilder.property("geoCodeName", 9).id(3, 308211795338540500L);
        entityBuilder.property("userGivenName", 9).id(4, 6723204326368146502L);
        entityBuilder.property("countryCode", 9).id(7, 4279447145853403024L);
        entityBuilder.entityDone();
    }

    /**
     * Entity 5; every id here must equal MediaInfo_, e.g. uId 11 and compressed 19, which is also
     * lastPropertyId; ids 2, 5 and 17 are not used.
     */
    private static void buildEntityMediaInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MediaInfo");
        entityBuilder.id(5, 725295104150859016L).lastPropertyId(19, 3281943460443673078L);
        entityBuilder.property("id", 6).id(1, 1822815243132057431L).flags(1);
        entityBuilder.property("uId", 9).id(11, 490853937260751715L);
        entityBuilder.property("fileName", 9).id(16, 8739249498423101129L);
        entityBuilder.property("entryUid", 9).id(12, 4533166743965494403L);
        entityBuilder.property("contentType", 9).id(15, 5582013334239014714L);
        entityBuilder.property("order", 5).id(3, 2426144251111058313L);
        entityBuilder.property("url", 9).id(4, 6992367625022611825L);
        entityBuilder.property("thumbnailUrl", 9).id(10, 8967779890404341669L);
        entityBuilder.property("localUri", 9).id(6, 7776490756556871485L);
        entityBuilder.property("creationDate", 6).id(7, 6495667620335894086L);
        entityBuilder.property("lastEdited", 6).id(8, 3309673199467996863L);
        entityBuilder.property("deleted", 1).id(9, 6253237714044272329L);
        entityBuilder.property("mediaDeleted", 1).id(18, 4535169834311830850L).flags(2);
        entityBuilder.property("lastSyncTime", 6).id(13, 3859224806241638511L);
        entityBuilder.property("isSync", 1).id(14, 9045759668745177758L);
        entityBuilder.property("compressed", 1).id(19, 3281943460443673078L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Entity 8, the highest entity id, as recorded by lastEntityId; property ids 1 to 3 match
     * PublishInfo_.
     */
    private static void buildEntityPublishInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PublishInfo");
        entityBuilder.id(8, 4806488726993634191L).lastPropertyId(3, 2676114906270901515L);
        entityBuilder.property("id", 6).id(1, 3608268636561355767L).flags(1);
        entityBuilder.property("publicCode", 9).id(2, 4677429936945393056L);
        entityBuilder.property("enable", 1).id(3, 2676114906270901515L);
        entityBuilder.entityDone();
    }

    /**
     * Here the property flagged like the other entities' id properties is dbId; the String
     * property named id is a separate field with index 5.
     */
    private static void buildEntityQuote(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Quote");
        entityBuilder.id(7, 1293288383505300712L).lastPropertyId(9, 6473319648786141778L);
        entityBuilder.property("dbId", 6).id(1, 1517076152446284316L).flags(1);
        entityBuilder.property("id", 9).id(2, 658136978448620460L).flags(2080).indexId(5, 8750811978728851926L);
        entityBuilder.property("author", 9).id(3, 3162843031490621461L);
        entityBuilder.property("category", 9).id(4, 9147812316436844286L);
        entityBuilder.property("popularity", 7).id(5, 8248620148757903121L);
        entityBuilder.property("quote", 9).id(6, 3483973009895374100L);
        entityBuilder.property("tags", 9).id(7, 5466077217700088962L).flags(2);
        entityBuilder.property("noOfTimesSeen", 5).id(8, 1678572149274417040L);
        entityBuilder.property("displayTime", 6).id(9, 6473319648786141778L);
        entityBuilder.entityDone();
    }

    /**
     * Entity 2; syncStatus and syncSource hold the values SyncInfoCursor gets from its enum
     * converters, and lastPropertyId 4 is lastSyncTime.
     */
    private static void buildEntitySyncInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SyncInfo");
        entityBuilder.id(2, 2586389291626920196L).lastPropertyId(4, 5387660467580428289L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4998030804293910217L).flags(1);
        entityBuilder.property("syncStatus", 5).id(2, 4485317517416084624L).flags(2);
        entityBuilder.property("syncSource", 5).id(3, 6254424209910544511L).flags(2);
        entityBuilder.property("lastSyncTime", 6).id(4, 5387660467580428289L);
        entityBuilder.entityDone();
    }

    /**
     * Entity 1, the target of JournalEntry's tags relation; name carries index 1.
     */
    private static void buildEntityTag(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Tag");
        entityBuilder.id(1, 5681542371572245315L).lastPropertyId(4, 8541275898102710705L);
        entityBuilder.property("id", 6).id(1, 1935252887010418809L).flags(1);
        entityBuilder.property("creationTime", 6).id(2, 2930256619866286296L);
        entityBuilder.property("color", 9).id(3, 8437293627679305978L);
        entityBuilder.property("name", 9).id(4, 8541275898102710705L).flags(2048).indexId(1, 5867033727003876537L);
        entityBuilder.entityDone();
    }

    /**
     * Entity 6, the target of JournalEntry.weatherInfoId; uId carries index 3, and lastPropertyId
     * 5 is condition.
     */
    private static void buildEntityWeatherInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WeatherInfo");
        entityBuilder.id(6, 4666223488308799150L).lastPropertyId(5, 3289210442650292708L);
        entityBuilder.property("id", 6).id(1, 6524124672660660802L).flags(1);
        entityBuilder.property("uId", 9).id(2, 2475890192471769946L).flags(2080).indexId(3, 4541140761257467080L);
        entityBuilder.property("temp", 7).id(3, 4131031499865981738L);
        entityBuilder.property("humidity", 5).id(4, 6490764847532547661L).flags(2);
        entityBuilder.property("condition", 5).id(5, 3289210442650292708L).flags(2);
        entityBuilder.entityDone();
    }
}
