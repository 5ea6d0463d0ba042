package app.lanvabex.com.data.model;

import app.core.AE0;
import app.core.jk;

/**
 * Describes eight entities. builder() and getModel() list the same eight in the same order, so
 * adding or removing an entity means changing both.
 */
public class MyObjectBox {

    public static jk builder() {
        // Each __INSTANCE registered here has a matching buildEntity call in getModel().
        jk builder = new jk(getModel());
        builder.g(app.lanvabex.com.data.model.JournalEntry_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.LocationInfo_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.MediaInfo_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.PublishInfo_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.quote.Quote_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.SyncInfo_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.Tag_.__INSTANCE);
        builder.g(app.lanvabex.com.data.model.WeatherInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        AE0 modelBuilder = new AE0();
        // Each header pair repeats the highest-numbered pair of its kind below. (8, ...) is
        // PublishInfo's e pair, and 8 is the largest entity number. (7, ...) is the publishInfoId
        // relation's e pair, the largest of index numbers 1, 2, 3, 4, 5 and 7. (2, ...) is the
        // mediaInfo j pair, the larger of relation numbers 1 and 2.
        modelBuilder.d(8, 4806488726993634191L);
        modelBuilder.e(7, 8544150900707219515L);
        modelBuilder.f(2, 3144359480698755406L);
        buildEntityJournalEntry(modelBuilder);
        buildEntityLocationInfo(modelBuilder);
        buildEntityMediaInfo(modelBuilder);
        buildEntityPublishInfo(modelBuilder);
        buildEntityQuote(modelBuilder);
        buildEntitySyncInfo(modelBuilder);
        buildEntityTag(modelBuilder);
        buildEntityWeatherInfo(modelBuilder);
        return modelBuilder.a();
    }

    private static void buildEntityJournalEntry(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("JournalEntry");
        // f repeats the entity's highest property pair, here publishInfoId's (21, ...). Every
        // entity below follows this, for example MediaInfo's f matches compressed (19).
        entityBuilder.e(3, 8000040261234773545L).f(21, 394187734095140080L);
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 1765340577496091222L).c(1);
        entityBuilder.g("uId", 9).d(14, 8130533793241782369L);
        entityBuilder.g("userId", 9).d(2, 2405906220806666746L);
        entityBuilder.g("title", 9).d(3, 4176899386044266844L);
        entityBuilder.g("body", 9).d(4, 3255835052439135938L);
        entityBuilder.g("isStarred", 1).d(5, 5876867844415625785L);
        entityBuilder.g("creationTime", 6).d(6, 5581637782814937977L);
        entityBuilder.g("lastEdited", 6).d(7, 7663211287909976771L);
        entityBuilder.g("mappings", 9).d(8, 3842735329963686237L).c(2);
        entityBuilder.g("deleted", 1).d(9, 2511816427918869771L);
        entityBuilder.g("lastSyncTime", 6).d(10, 2956630104398956122L);
        entityBuilder.g("isSync", 1).d(11, 8646417425158096427L);
        entityBuilder.g("mood", 5).d(15, 7402653228224689107L).c(2);
        entityBuilder.g("motionActivity", 5).d(16, 4824001211591808565L).c(2);
        entityBuilder.g("languageUsed", 9).d(18, 1645246351412116419L);
        entityBuilder.g("moodActivities", 9).d(19, 2452575373321791252L).c(2);
        entityBuilder.i("locationInfoId", "LocationInfo", "locationInfo", 11).d(13, 5921408885527791843L).c(1544).e(2, 5438440058140001283L);
        entityBuilder.i("weatherInfoId", "WeatherInfo", "weatherInfo", 11).d(17, 9028810758772879804L).c(1544).e(4, 2731517926435918467L);
        entityBuilder.i("publishInfoId", "PublishInfo", "publishInfo", 11).d(21, 394187734095140080L).c(1544).e(7, 8544150900707219515L);
        entityBuilder.j("tags", 1, 7742130018243898742L, 1, 5681542371572245315L);
        // (5, 725...) is MediaInfo's own e pair and (2, 3144...) is repeated in getModel's header.
        // tags likewise points at Tag's e pair (1, 5681...).
        entityBuilder.j("mediaInfo", 2, 3144359480698755406L, 5, 725295104150859016L);
        entityBuilder.c();
    }

    private static void buildEntityLocationInfo(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("LocationInfo");
        entityBuilder.e(4, 8682429213476506757L).f(7, 4279447145853403024L);
        entityBuilder.g("id", 6).d(1, 2093873781845890782L).c(1);
        entityBuilder.g("latitude", 8).d(5, 2080785299298330018L);
        entityBuilder.g("longitude", 8).d(6, 1445736251664388531L);
        entityBuilder.g("geoCodeName", 9).d(3, 308211795338540500L);
        entityBuilder.g("userGivenName", 9).d(4, 6723204326368146502L);
        entityBuilder.g("countryCode", 9).d(7, 4279447145853403024L);
        entityBuilder.c();
    }

    private static void buildEntityMediaInfo(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("MediaInfo");
        // 5 matches MediaInfo_.__ENTITY_ID. f(19, ...) is compressed's pair, the highest property
        // number. Numbers 2, 5 and 17 do not appear in the list.
        entityBuilder.e(5, 725295104150859016L).f(19, 3281943460443673078L);
        // Each d number matches the third constructor argument of the same property in MediaInfo_
        // (uId 11, order 3). The number after the name follows the Java type there: 9 for String,
        // 1 for boolean or Boolean, 6 for long, 5 for int.
        entityBuilder.g("id", 6).d(1, 1822815243132057431L).c(1);
        entityBuilder.g("uId", 9).d(11, 490853937260751715L);
        entityBuilder.g("fileName", 9).d(16, 8739249498423101129L);
        entityBuilder.g("entryUid", 9).d(12, 4533166743965494403L);
        entityBuilder.g("contentType", 9).d(15, 5582013334239014714L);
        entityBuilder.g("order", 5).d(3, 2426144251111058313L);
        entityBuilder.g("url", 9).d(4, 6992367625022611825L);
        entityBuilder.g("thumbnailUrl", 9).d(10, 8967779890404341669L);
        entityBuilder.g("localUri", 9).d(6, 7776490756556871485L);
        entityBuilder.g("creationDate", 6).d(7, 6495667620335894086L);
        entityBuilder.g("lastEdited", 6).d(8, 3309673199467996863L);
        entityBuilder.g("deleted", 1).d(9, 6253237714044272329L);
        // mediaDeleted and compressed are the only MediaInfo properties with c(2). They are also
        // the only boxed Boolean ones in MediaInfo_.
        entityBuilder.g("mediaDeleted", 1).d(18, 4535169834311830850L).c(2);
        entityBuilder.g("lastSyncTime", 6).d(13, 3859224806241638511L);
        entityBuilder.g("isSync", 1).d(14, 9045759668745177758L);
        entityBuilder.g("compressed", 1).d(19, 3281943460443673078L).c(2);
        entityBuilder.c();
    }

    private static void buildEntityPublishInfo(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("PublishInfo");
        // 8 matches PublishInfo_.__ENTITY_ID and the entity pair in getModel's header.
        entityBuilder.e(8, 4806488726993634191L).f(3, 2676114906270901515L);
        entityBuilder.g("id", 6).d(1, 3608268636561355767L).c(1);
        entityBuilder.g("publicCode", 9).d(2, 4677429936945393056L);
        entityBuilder.g("enable", 1).d(3, 2676114906270901515L);
        entityBuilder.c();
    }

    private static void buildEntityQuote(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("Quote");
        entityBuilder.e(7, 1293288383505300712L).f(9, 6473319648786141778L);
        entityBuilder.g("dbId", 6).d(1, 1517076152446284316L).c(1);
        // Quote's id is a String at number 2. The long dbId carries the c(1) that every other
        // entity puts on "id".
        entityBuilder.g("id", 9).d(2, 658136978448620460L).c(2080).e(5, 8750811978728851926L);
        entityBuilder.g("author", 9).d(3, 3162843031490621461L);
        entityBuilder.g("category", 9).d(4, 9147812316436844286L);
        entityBuilder.g("popularity", 7).d(5, 8248620148757903121L);
        entityBuilder.g("quote", 9).d(6, 3483973009895374100L);
        entityBuilder.g("tags", 9).d(7, 5466077217700088962L).c(2);
        entityBuilder.g("noOfTimesSeen", 5).d(8, 1678572149274417040L);
        entityBuilder.g("displayTime", 6).d(9, 6473319648786141778L);
        entityBuilder.c();
    }

    private static void buildEntitySyncInfo(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("SyncInfo");
        entityBuilder.e(2, 2586389291626920196L).f(4, 5387660467580428289L);
        // JournalEntry and SyncInfo are the only entities given d(1).
        entityBuilder.d(1);
        entityBuilder.g("id", 6).d(1, 4998030804293910217L).c(1);
        entityBuilder.g("syncStatus", 5).d(2, 4485317517416084624L).c(2);
        entityBuilder.g("syncSource", 5).d(3, 6254424209910544511L).c(2);
        entityBuilder.g("lastSyncTime", 6).d(4, 5387660467580428289L);
        entityBuilder.c();
    }

    private static void buildEntityTag(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("Tag");
        entityBuilder.e(1, 5681542371572245315L).f(4, 8541275898102710705L);
        entityBuilder.g("id", 6).d(1, 1935252887010418809L).c(1);
        entityBuilder.g("creationTime", 6).d(2, 2930256619866286296L);
        entityBuilder.g("color", 9).d(3, 8437293627679305978L);
        entityBuilder.g("name", 9).d(4, 8541275898102710705L).c(2048).e(1, 5867033727003876537L);
        entityBuilder.c();
    }

    private static void buildEntityWeatherInfo(AE0 modelBuilder) {
        AE0.a entityBuilder = modelBuilder.c("WeatherInfo");
        entityBuilder.e(6, 4666223488308799150L).f(5, 3289210442650292708L);
        entityBuilder.g("id", 6).d(1, 6524124672660660802L).c(1);
        entityBuilder.g("uId", 9).d(2, 2475890192471769946L).c(2080).e(3, 4541140761257467080L);
        entityBuilder.g("temp", 7).d(3, 4131031499865981738L);
        entityBuilder.g("humidity", 5).d(4, 6490764847532547661L).c(2);
        entityBuilder.g("condition", 5).d(5, 3289210442650292708L).c(2);
        entityBuilder.c();
    }
}
