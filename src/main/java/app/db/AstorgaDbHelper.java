/*
 * Stores walking-route data in a local SQLite file, in five tables: places, their facilities,
 * reference links, an A–Z index and shape-file names. The constructor names the file, and onCreate
 * builds the empty tables the first time the file is created. populateDatabase then fills them
 * through insertPlace, insertFacility and insertWikiLink. It derives aToZIndex from the stored
 * places by way of queryColumnOrdered, so the place rows must go in first. The read methods filter
 * places by id range, major flag, map bounds or sequence, and getAdjacentPlaceId falls back on
 * countPlaces. Static helpers rewrite stored description text and clock times for display.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps no fields of its own; each method asks SQLiteOpenHelper for a database handle when it
 * runs, so the helper's file name and version from the constructor decide which database every
 * call reaches.
 */
public class AstorgaDbHelper extends SQLiteOpenHelper {

    /**
     * Turns the plain-text markers stored in descriptions into HTML line breaks and accented
     * spellings, by running the replacements one after another on the result of the one before.
     */
    public static String formatDescription(String text) {

        // The order matters. For example " ***  *** " holds two markers and becomes "<br /><br
        // />", a paragraph gap. "Cafetería" first becomes "Cafétería" through the "Cafe" rule, and
        // the last replacement turns "afétería" back into "afetería". Text that already reads
        // "café" is left alone, because "Caf" is followed by "é", not "e".
        return text.replace(" ### ", "<br />___________________________<br /><br />")
                .replace(" *** ", "<br />").replace("~", "<br />")
                .replace("[EURO]", "€").replace("Cafe", "Café").replace("cafe", "café")
                .replace("afétería", "afetería");
    }

    /**
     * Returns the given column's values, as strings, for every place whose id lies between idFrom
     * and idTo inclusive, in id order. The column name is pasted into the SQL and also used to
     * find the result column, so it must be a plain column name of places.
     */
    public Object[] getColumnForIdRange(Integer idFrom, Integer idTo, String column) {

        ArrayList<String> intermedArray = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // With idFrom 2, idTo 4 and column "placename", the query is "select placename from places
        // where id>=2 and id<=4 order by id", which gives up to three values.
        Cursor cursor = db.rawQuery("select " + column + " from places where id>=" + idFrom + " and id<=" + idTo + " order by id", null);
        cursor.moveToFirst();

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty array comes back.
        while(!cursor.isAfterLast()) {
            intermedArray.add(cursor.getString(cursor.getColumnIndex(column)));

            cursor.moveToNext();
        }

        cursor.close();
        // The list is copied into a String array, though the declared return type is Object[];
        // callers that need strings can cast it back.
        String[] columnArray = new String[intermedArray.size()];
        intermedArray.toArray(columnArray);
        return columnArray;
    }

    /**
     * Reads one field of the row with the given id from any table, by concatenating field, table
     * and id into the SQL text.
     */
    public String getFieldByIdFromTable(Integer id, String field, String table) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;

        try {

            cursor = db.rawQuery("select " + field + " from " + table + " where id=" + id, null);

        } catch(Exception e) {

            // Only a failure inside rawQuery itself lands here, and it returns the literal text
            // "Error" in place of a field value, so callers cannot tell it apart from a stored
            // value of "Error".
            return "Error";
        }

        cursor.moveToFirst();
        // Reads the first row only; ids are primary keys, so at most one row can match.
        String fieldStr = cursor.getString(cursor.getColumnIndex(field));

        cursor.close();
        db.close();
        return fieldStr;
    }

    /**
     * Returns the given column for every place whose major flag is '1', in id order, as a String
     * array.
     */
    public Object[] getMajorPlaceColumn(String column) {

        ArrayList<String> intermedArray = new ArrayList();
        String dbTable = "places";
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is selected only to support the ordering; just the requested column is read from
        // each row.
        Cursor cursor = db.rawQuery("select " + column + ", id from " + dbTable + " where major='1' order by id", null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            intermedArray.add(cursor.getString(cursor.getColumnIndex(column)));

            cursor.moveToNext();
        }

        cursor.close();
        String[] columnArray = new String[intermedArray.size()];
        intermedArray.toArray(columnArray);
        return columnArray;
    }

    /**
     * Returns one column of a table as a list of strings, optionally sorted. For the places table
     * it keeps only rows with camino_sequence below 1000.
     */
    public ArrayList<String> queryColumnOrdered(String column, String table, String order) {

        ArrayList<String> results = new ArrayList();
        String query = "select " + column + " from " + table;
        // The filter is applied only when the table is "places", since the other tables have no
        // camino_sequence column.
        String where = " where camino_sequence<1000 ";

        if (table.equals("places")) query += where;
        // An empty order string leaves the result in whatever order SQLite returns. For example
        // ("placename", "places", "place_key") builds "select placename from places where
        // camino_sequence<1000  order by place_key".
        if (!order.equals("")) query += " order by " + order;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {
            results.add(cursor.getString(cursor.getColumnIndex(column)));

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return results;
    }

    /**
     * Finds places strictly inside a latitude/longitude box and flattens each match into five
     * consecutive strings: placename, latitude, longitude, major and camino_sequence. Callers step
     * through the result five entries at a time, so two matches give ten entries. Note the
     * parameter order: west, north, east, south.
     */
    public Object[] getPlacesInBounds(Double minLng, Double maxLat, Double maxLng, Double minLat, Boolean majorOnly) {

        ArrayList<String> places = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        // The bounds are concatenated with Double's string form and compared with strict
        // inequalities, so a place exactly on an edge is excluded.
        String query = "select * from places where longitude>" + minLng + " and latitude<" + maxLat +
                " and longitude<" + maxLng + " and latitude>" + minLat;

        // major is a text column, so SQLite applies text affinity to the literal 1 and it matches
        // the stored '1' that insertPlace writes.
        if (majorOnly) query += " and major=1";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()) {

            places.add(cursor.getString(cursor.getColumnIndex("placename")));
            places.add(cursor.getString(cursor.getColumnIndex("latitude")));
            places.add(cursor.getString(cursor.getColumnIndex("longitude")));
            places.add(cursor.getString(cursor.getColumnIndex("major")));
            places.add(cursor.getString(cursor.getColumnIndex("camino_sequence")));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        String[] placesArray = new String[places.size()];
        places.toArray(placesArray);
        return placesArray;
    }

    /**
     * Returns the id of the nearest major place relative to id + 1, not id itself. Forward, with
     * id 3, it returns the first major id above 4. Back, it returns the greatest major id at or
     * below 4, which can be 4 itself. If no major row matches, it returns 1 back and the place
     * count forward.
     */
    public Integer getAdjacentPlaceId(Integer id, boolean back) {

        Integer adjacentId;
        String lessOrGreater;
        String ascOrDesc;
        SQLiteDatabase db = this.getReadableDatabase();

        id++;

        if (back) {
            lessOrGreater = "<= ";
            ascOrDesc = "desc";

        } else {
            lessOrGreater = "> ";
            ascOrDesc = "asc";
        }

        // For id 3 going forward, the text becomes "select id from places where id > 4 and
        // major='1' order by id asc", and only the first row is read.
        String query = "select id from places " +
                "where id" + " " + lessOrGreater + id + " and major='1' order by id " + ascOrDesc;

        Cursor cursor = db.rawQuery(query, null);
        // With no major place that way, the first or the last place bounds the section.
        adjacentId = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("id")) : null;

        cursor.close();
        // countPlaces counts only rows with camino_sequence below 10000, so the forward fallback
        // is that count, not the largest id. With just the seven rows that populateDatabase writes
        // into a fresh table, the ids are 1 to 7 and the majors are 1 and 7.
        if (adjacentId == null) adjacentId = back ? 1 : countPlaces();
        return adjacentId;
    }

    /**
     * Returns the text before the first slash: "A/B/C" gives "A", a leading slash gives "", and
     * text without a slash comes back unchanged.
     */
    public static String stripAfterSlash(String string) {

        int result = string.indexOf("/");

        if (result != -1) {
            return string.substring(0, result);

        } else {
            return string;
        }
    }

    /**
     * Counts the places whose camino_sequence is below 10000; the seeded rows use sequences 0 to
     * 96, so all of them are counted.
     */
    public int countPlaces() {

        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int)DatabaseUtils.queryNumEntries(db, "places", "camino_sequence<10000");
        db.close();
        return numRows;
    }

    /**
     * Adds one place row; the id is left out, so SQLite assigns the next rowid. Each argument goes
     * to the column of matching meaning, whatever its position in the parameter list. The method
     * returns true in every case; the row id that insert returns is not examined.
     */
    public final boolean insertPlace(String placename, String distance, String routeNotes,
                                String placeNotes, Double latitude, Double longitude, String altitude,
                                String placeKey, String facilities, String beds,
                                String caminoSequence, String route, String routeSummary, String detailRouteSummary,
                                String major, String update) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("placename", placename);
        contentValues.put("distance", distance);
        contentValues.put("place_notes", placeNotes);
        contentValues.put("route_notes", routeNotes);
        // Latitude and longitude are stored as numbers (real columns), so the bounds query in
        // getPlacesInBounds compares them numerically.
        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        contentValues.put("altitude", altitude);
        contentValues.put("place_key", placeKey);
        contentValues.put("facilities", facilities);
        contentValues.put("beds", beds);
        // caminoSequence arrives as text, but the column is declared integer, so SQLite's integer
        // affinity stores a value such as "5" as the number 5. The filters below 1000 and 10000
        // depend on this.
        contentValues.put("camino_sequence", caminoSequence);
        contentValues.put("route", route);
        contentValues.put("route_summary", routeSummary);
        contentValues.put("detail_route_summary", detailRouteSummary);
        contentValues.put("major", major);
        contentValues.put("update_info", update);
        db.insert("places", null, contentValues);
        db.close();
        return true;
    }

    /**
     * Adds one facility tied to a place by place_key. The coordinates are parsed before the
     * database is opened, so text that is not a number throws NumberFormatException and nothing is
     * written.
     */
    public final boolean insertFacility(String placeKey, String facilityKey, String facilityType,
                                   String name, String sLatitude, String sLongitude) {

        Double latitude = Double.parseDouble(sLatitude);
        Double longitude = Double.parseDouble(sLongitude);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("place_key", placeKey);
        contentValues.put("facility_key", facilityKey);
        contentValues.put("facility_type", facilityType);
        contentValues.put("name", name);
        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        // The original strings are kept next to the parsed numbers, so the exact digits as
        // supplied, such as "42.13107", can be shown without a double-to-text round trip.
        contentValues.put("string_latitude", sLatitude);
        contentValues.put("string_longitude", sLongitude);
        db.insert("facilityData", null, contentValues);
        db.close();
        return true;
    }

    /**
     * Adds one link row for a place; neither place_key nor description is unique, so a place can
     * hold several links.
     */
    public final boolean insertWikiLink(String placeKey, String description, String url) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("place_key", placeKey);
        contentValues.put("description", description);
        contentValues.put("wiki_url", url);
        db.insert("wikiData", null, contentValues);
        db.close();
        return true;
    }

    /**
     * Seeds every table in a fixed order: places, one shape-file row, facilities, the A–Z index
     * built from the stored places, then links. Only aToZIndex is cleared first. The other tables
     * have no unique constraint, so a second call adds every place, facility, link and shape-file
     * row again.
     */
    public void populateDatabase() {

        // Inserted in route order: on a fresh table these rows take ids 1 to 7, with
        // camino_sequence 0 to 5 and then 96. Only the first and the last have major "1", and the
        // descriptions keep the " *** " and "[EURO]" markers that formatDescription later expands.
        insertPlace("Granja de Moreruela",
                "0",
                "Behind the church is a sign which marks the point where the Camino Sanabrés divides left from the Vía de la Plata to follow a course through southern Galicia to Santiago. The Vía de la Plata continues north to Astorga and beyond. *** ",
                "<b>Municipal (20, 6[EURO])</b> near the church, beside the main road. For the key go to café Tele Club, to the right on the opposite side of the main road. A bit run-down. Tel 980 587 005 ***  *** <h1>Information</h1>The café <b>Tele Club</b> does substantial meals and opens about 08:00 for breakfast. There is a shop on the street beside the church and a pharmacy on the main road at the north end of the village. ***  *** <b>Monasterio de Santa María de Moreruela</b> is a former Cistercian monastery dating from the 12th century which was built under the patronage of the Clairvaux monastery in north east France. It's mostly ruined now but parts of the Romanesque church are well-preserved. The original Romanesque cathedral in Santiago looked a lot like this before it was extensively renovated.  ***  *** The monastery is about 3km due west of Granja. It can be visited on foot. Getting from there back to the Camino is clearly signposted. Sometimes a local man drives pilgrims there, details will be posted in the albergue.",
                41.809540, -5.739154, "709", "granja-de-moreruela", "albergue cafe shop", "0", "0", "M", "Granja de Moreruela to Barcial del Barco = 18.4km *** Total ascent = 154m | descent = -147m", "", "1", "");
        insertPlace("Barcial del Barco",
                "18.4",
                "<b>The Green Route / Vía Verde between Barcial and Benavente is now completed. It follows the route of the old railway line.</b> *** Shortly after Barcial the <b>Vía Verde</b> goes off to the left. It\u00a0it will bring you directly to the municipal hostel in Benavente in 8km.",
                "<b>Private (14, 8[EURO] or 18[EURO] with evening meal and breakfast)</b> <i>Albergue Las Eras</i> an Calle Las Eras, ask in Bar Borox, on the main road. Kitchen with microwaves. Café / restaurant. Good reports. Tel 980 640 073 ***  *** <h1>Information</h1>Cafés.",
                41.9343079600000011, -5.6638808400000003, "716", "barcial-del-barco", "albergue cafe", "14", "1", "M", "Barcial del Barco to Benavente = 8.2km *** Total ascent = 65m | descent = -68m", "", "0", "");
        insertPlace("Benavente",
                "8.2",
                "Leaving the town you need to follow Avenida Donantes de Sangre north to a roundabout where straight ahead you'll see a big Vía de la Plata map. You should see the yellow arrows pointing along the road to the left of the map. This bit is quite poorly waymarked but it's hard to get lost because you just follow the road for about 5km (past a petrol station and café called Camino de Santiago which opens at 08:00) until you see a concrete pillar and a sign pointing to the right on to an unpaved road. From there it's straight ahead to...",
                "<b>Municipal (12, 4[EURO], March to October)</b> In the old railway station. The keys from the Tourist Information Office on Plaza Mayor, otherwise there is usually information on the hostel door. Tel 980 634 211 ***  *** <h1>Information</h1>This is a large town with all facilities. Several shops along Avenida el Ferial. ***  *** <b>Hostal Avenida </b>has singles from about 25[EURO], it's on Avenida el Ferial. It has a good restaurant. Tel 980 631 031",
                42.0000707299, -5.6831621756, "713", "benavente", "albergue cafe shop bank pharmacy", "0", "2", "M", "Benavente to Villabrázaro = 8.0km *** Total ascent = 117m | descent = -113m", "", "0", "");
        insertPlace("Villabrázaro",
                "8.0",
                "8km Maire de Castroponce, shop on Calle Beneventa, left just before the park. <b>Café de\u00a0Angel</b>, beside the park, in the same building as the Casa Consistorial (the one with the flags).",
                "<b>Municipal (14, donativo)</b> Ask in Bar Real, which you can't miss on your way in.\u00a0Tel 980 642 630 ***  *** <h1>Information</h1>Café. <b>Bar Real</b> does meals. There's another café, you'll see it signposted to the left as you walk through the village. Pharmacy.", 42.0543205108999982, -5.7298827150000003, "717", "villabrazaro", "albergue cafe pharmacy", "14", "3", "M", "Villabrázaro to Alija del Infantado = 13.4km *** Total ascent = 106m | descent = -86m", "", "0", "");
        insertPlace("Alija del Infantado",
                "13.4",
                "Leaving Alija you have the option of following the road or walking on a path a short distance to the left. Both routes rejoin just before...\u00a0 *** 3km to La Nora del Río to the right off the Camino, official waymarkings will urge you to walk through the village while an outrageously big yellow arrow will direct you on to a path beside a river. Your choice. Either way you will end up walking beside this river for the next ten or so kilometres. *** 6km to Quintana del Marco, café left over the bridge, pharmacy.",
                "<b>Private (12, 8[EURO] with breakfast)</b> <i>Albergue de Alija del Infantado</i> past the Bodegón de Ozaniego about 1km before the village on the left. Microwave. Tel 660 068 794 ***  *** <h1>Information</h1>Shop, cafés, a restaurant and banks on or near to the main road\u00a0and two more shops down towards Plaza Mayor. The petrol station on the main road has a café which opens at 08:00.\u00a0Bodegón\u00a0(a little before the town) also has a restaurant. ***  *** Alija is an interesting little town with a castle, a nice ayuntamiento and a Jewish area (Judería). Also don't miss the anchor (yep, a ship's anchor).",
                42.1310441705999994, -5.8301833029000001, "737", "alija-del-infantado", "albergue cafe shop bank", "12", "4", "M", "Alija del Infantado to La Bañeza = 23.0km *** Total ascent = 191m | descent = -151m", "", "0", "");
        insertPlace("La Bañeza",
                "23.0",
                "6km to Palacios de la Valduerna. Pharmacy. *** 15km to Celada. Café / restaurant Quiñones, 100m to the right on Calle Cuesta just where you arrive in the village. *** In Astorga the Vía de la Plata joins the Camino Francés.",
                "<b>Municipal (36, 5[EURO])</b> Signposted to the right shortly after entering the town. On Calle Bello Horizonte. The keys can be had from numbers 20 or 6 on the same street - but check on the door for updated instructions. Laundry facilities, kitchen. Excellent hostel with lots of photos from the local Camino Association's various pilgrimages.\u00a0Tel 649 332 087 ***  *** <h1>Information</h1>La Bañeza is a big town with all services. Big Mercadona supermarket on the Camino past the hostel.\u00a0 ***  *** <b>Restaurante Madrid</b> on Plaza Obispo Alcolea does a good evening meal.",
                42.2957733753999976, -5.8983210242000004, "777", "la-baneza", "albergue cafe shop bank pharmacy", "36", "5", "M", "La Bañeza to Astorga = 25.1km *** Total ascent = 307m | descent = -213m", "", "0", "");
        insertPlace("Astorga",
                "25.1",
                "After Astorga you will be walking on the Camino Francés.",
                "<b>Municipal (161, 5[EURO])</b> <i>Albergue de Peregrinos Siervas de María</i>, on the left just after you struggle up the hill through the town walls, on Plaza San Francisco. Kitchen, laundry facilities. Excellent facilities. Website www.caminodesantiagoastorga.com Tel 987 616 034 Open 11:00 ***  *** <b>Private (10, 20[EURO])</b> <i>Só Por Hoje</i>, to the left of the Camino from Plaza España. Laundry facilities, microwaves. Communal evening meal (Brazilian). Breakfast. New in 2019. Website alberguesoporhoje.com Tel 690 749 853 Open 12:30 ***  *** <b>Private (105, 10[EURO], April to November)</b> <i>San Javier</i>, on the Camino near the cathedral, on Calle Portería. Kitchen, laundry facilities. Breakfast. Wood burning stove when it's cold. The noise from the wooden floor in the dorm can make sleeping difficult. Tel 987 618 532 Open 10:30 ***  *** <h1>Information</h1>Astorga is a large towns with all facilities available along the Camino. <b>Supermarket</b> on Plaza de Santocildes. <b>Tourist Office</b> on the square beside the cathedral. Also on Plaza de Santocildes there's a good outdoor shop called <b>Huracán</b> run by a Swiss gentleman. <b>Hotel Astur Plaza</b> on Plaza Mayor does a good pilgrim menu. <b>Restaurante Gaudí,</b> in Hotel Gaudí, on the same square as Gaudí's Episcopal Palace, is reported excellent and does a special price for pilgrims. <b>Cubasol</b> is popular with the locals for tapas, it's on Calle Señor Ovalle, with your back to the Ayuntamiento it's on the right, however it's not open in the evenings. Several <b>cafés</b> for breakfast of which <b>Chocolatería Sonrisas</b> on the Camino just after Plaza Mayor is friendly and popular with the locals. Fiestas Astures y Romanos 25 July with lots of dressing up and fake battles, Santa Marta 25 August. ***  *** <h1>Food</h1>This is an excellent place to try <b>Cocido Maragato</b> which is the typical dish of the Maragatería. It is actually several dishes traditionally served at one sitting featuring goat's blood sausage, half a chicken, pork, a pig's ear, a pig's trotter, a slice of pig's snout, chorizo, chickpeas, cabbage, potatoes and garlic. The meat is served first, then the chickpeas then a soup. It's available in several places but\u00a0<b>Casa Maragato II</b> on Calle Padres Redentoristas has been recommended. On the off chance that you can manage dessert after all that Astorga is also famous for its chocolate and pastries of which <b>Mantecadas</b> and <b>Hojaldres</b> are the most popular. Many specialist shops around the centre make and sell them.  ***  *** <h1>Sights</h1>Astorga is the capital of the historic region of the <b>Maragatería</b>. It is a walled city which has maintained some of its medieval character. The <b>Cathedral</b> dates from the 15th century and was built on an earlier 11th century church. Its façade and towers are Baroque, while its portico is Renaissance, with scenes from the life of Jesus. At the top of the apse is a statue of <b>Pero Mato</b> a local man reputed to have fought at the legendary Battle of Clavijo. Inside the cathedral is predominantly late Gothic with a neo-Classical cloister.  ***  *** Just across the square from the cathedral is the <b>Palacio Episcopal / Episcopal Palace</b> designed by <b>Gaudí</b>. It was completed in 1915, although by that time Gaudí, having fallen out with the bishop, was no longer involved in the project. Despite its title it has never actually served as home to a bishop. Built with white Bierzo granite it is a fine example of modern Spanish neo-Gothic architecture. It now houses the <b>Museo de los Caminos / Museum of the Caminos</b>. During the civil war it was used as a barracks by the nationalist (ie. fascist) Falange movement.  ***  *** The <b>Ayuntamiento</b> on <b>Plaza Mayor</b> was finished in 1703. On its façade two <b>Maragatos</b> in full regalia mark the hour by striking a bell.  ***  *** The <b>Chocolate Museum / Museo del Chocolate</b> at Avenida de Estación 16, celebrates Astorga's artisan chocolate makers. 2,50[EURO]. 10:30 to 14:00 and 16:30 to 19:00, closed Mondays and Sunday afternoon.  ***  *** In Astorga the Vía de la Plata and the Camino Francés meet. A free guide to the Vía de la Plata is available from <b>www.pilgrimtrail.example</b>  ***  *** Astorga marks the beginning of the <b>Maragatería</b> but it also marks the end of the geographic region of the <b>Meseta</b> which we entered weeks ago near Burgos. Today the land is sloping gently upwards and we will continue to climb for the next 30km until we reach the <b>Camino Francés' highest point</b> between Manjarín and El Acebo.  ***  *** <h1>History</h1>Astorga was the capital of the pre-Roman <b>Astur</b> tribe whose domain stretched from here to the north coast. In the 1st century BC it was conquered by the Roman legion <b>Legio X Gemina</b> who established an important military base here around 15 BC. It subsequently became an important strategic centre in Roman Hispania due to its proximity to the gold mines at Las Médulas and location at the confluence of several Roman roads, including the Vía de la Plata which linked northern and southern Spain, the Vía Nova and the Vía XIX.  ***  *** With the exhaustion of gold reserves and the fall of the Roman empire Astorga's importance diminished. The Muslim invasion further hastened its decline.  ***  *** It wasn't until the 9th century and the resettlement ordered by <b>Ordoño I of Asturias</b> that, boosted by migrants from El Bierzo, the town's population began to increase again. However, it suffered another set-back in 987 when it was sacked by the indomitable <b>Al-Mansur</b> in the course of one of his frequent orgies of violence across northern Spain.  ***  *** From the 11th century onwards the influence of the Camino brought fresh settlers and cultural influences. The most prominent groups to make Astorga their home were the Franks and Jews.  ***  *** The Plague and the expulsion of the Jews caused further set-backs for the town and it wasn't until the 16th century that it began to recover economically.  ***  *** French revolutionary forces besieged the town during their invasion of 1794 but were soon repulsed by a combined Spanish, Portuguese and British force.  ***  *** With peace restored the Maragatos returned to their traditional occupation of trading and selling their produce all over Spain. To feed this trade Astorga developed industries based on locally produced raw materials, principally flour, chocolate, bread and leather.  ***  *** Astorga's population has been stable in recent times thanks to a flourishing tourist industry which now accounts for a significant part of its economy.  ***  *** Astorga, according to legend, was the home to <b>Priscillian</b> who was one of the first people to be declared a heretic by the Church and put to death by the Romans. He has a small but loyal band of followers who believe it is he who is buried in the cathedral in Santiago, not the Apostle James.  ***  *** <h1>Place name</h1>From Latin Asturica Augusta because of its proximity to Asturias.",
                42.456434, -6.055441999999999, "871", "astorga", "albergue cafe shop bank pharmacy", "276", "96", "M", "", "", "1", "");

        // copy shape files to database
        SQLiteDatabase db = this.getWritableDatabase();
        // Records a single shape-file name; nothing else in this class reads the shapeFiles table.
        ContentValues contentValues = new ContentValues();
        contentValues.put("shape_file", "7000.shp");
        db.insert("shapeFiles", null, contentValues);
        db.close();

        // copy the facilities to the db
        insertFacility("granja-de-moreruela", "albergue-municipal", "ALBERGUE", "Albergue Municipal", "41.8092788", "-5.7392908");
        insertFacility("granja-de-moreruela", "shop", "SHOP", "Shop", "41.8096212", "-5.7394832");
        insertFacility("granja-de-moreruela", "sight", "SIGHT", "Monasterio de Santa María de Moreruela", "41.8123077", "-5.7780152");
        insertFacility("granja-de-moreruela", "cafe", "CAFE", "Tele Club", "41.8080646", "-5.7399858");

        // Each place_key here must equal a key passed to insertPlace, because that shared text is
        // the only link between a facility and its place.
        insertFacility("alija-del-infantado", "albergue-de-alija-del-infantado", "ALBERGUE", "Albergue de Alija del Infantado", "42.13107", "-5.83034");
        insertFacility("alija-del-infantado", "shop", "SHOP", "Shop", "42.1400913", "-5.8317328");
        insertFacility("alija-del-infantado", "cafe", "CAFE", "Petrol Station", "42.135111", "-5.832583");

        insertFacility("barcial-del-barco", "albergue-las-eras", "ALBERGUE", "Albergue Las Eras", "41.9342158", "-5.6641011");
        insertFacility("barcial-del-barco", "cafe", "CAFE", "Bar Borox", "41.9343101", "-5.6638033");

        insertFacility("benavente", "albergue-municipal", "ALBERGUE", "Albergue Municipal", "42.0013764", "-5.6843321");
        insertFacility("benavente", "shop", "SHOP", "Froiz", "41.9986514", "-5.676106");
        insertFacility("benavente", "hotel", "HOTEL", "Hostal Avenida", "42.0020874", "-5.6738547");

        insertFacility("la-baneza", "albergue-municipal", "ALBERGUE", "Albergue Municipal", "42.2959135", "-5.8984127");
        insertFacility("la-baneza", "shop", "SHOP", "Mercadona", "42.2973747", "-5.9035331");
        insertFacility("la-baneza", "cafe", "CAFE", "Restaurante Madrid", "42.2985316", "-5.8968545");

        insertFacility("villabrazaro", "albergue-municipal", "ALBERGUE", "Albergue Municipal", "42.05587", "-5.72677");
        insertFacility("villabrazaro", "cafe", "CAFE", "Bar Real", "42.0518951", "-5.7283964");

        insertFacility("astorga", "so-por-hoje", "ALBERGUE", "Só Por Hoje", "42.454639", "-6.055408");
        insertFacility("astorga", "san-javier", "ALBERGUE", "San Javier", "42.456952", "-6.057717");
        insertFacility("astorga", "shop", "SHOP", "Shop", "42.455634", "-6.053344");
        insertFacility("astorga", "cafe", "CAFE", "Chocolatería Sonrisas", "42.454937", "-6.053602");
        insertFacility("astorga", "restaurant", "RESTAURANT", "Hotel Gaudí", "42.457252", "-6.056303");
        insertFacility("astorga", "restaurant", "RESTAURANT", "Hotel Astur Plaza", "42.454432", "-6.053246");
        insertFacility("astorga", "restaurant", "CAFE", "Cubasol", "42.454785", "-6.052398");
        // facility_key is not unique within a place: two bank rows share "bank" and differ only in
        // their coordinates.
        insertFacility("astorga", "bank", "BANK", "Bank", "42.455467", "-6.052588");
        insertFacility("astorga", "bank", "BANK", "Bank", "42.454721", "-6.053465");
        insertFacility("astorga", "pharmacy", "PHARMACY", "Pharmacy", "42.455206", "-6.053793");
        insertFacility("astorga", "sight", "SIGHT", "Ayuntamiento", "42.454196", "-6.052964");
        insertFacility("astorga", "sight", "SIGHT", "Cathedral", "42.458048", "-6.057096");
        insertFacility("astorga", "sight", "SIGHT", "Palacio de Gaudì", "42.457943", "-6.055933");
        insertFacility("astorga", "sight", "SIGHT", "Museo del Chocolate", "42.458604", "-6.049935");
        insertFacility("astorga", "info", "INFO", "Tourist Info", "42.457478", "-6.056531");

        // create the a to z index
        db = this.getReadableDatabase();
        // Emptying the index first means rebuilding it never leaves old letter rows beside new
        // ones.
        db.execSQL("delete from aToZIndex");
        db.close();
        // Names are ordered by place_key, not by placename, so each stored position is a 1-based
        // index into a list sorted that way.
        ArrayList placeNames = queryColumnOrdered("placename", "places", "place_key");
        String[] placeNamesArray = new String[placeNames.size()];
        placeNames.toArray(placeNamesArray);

        String letter;
        String lastLetter = "";
        int nameLength = placeNamesArray.length;

        // loop through all the places
        for (int iCount = 0; iCount < nameLength; iCount++) {

            // An empty placename would make substring throw here, so every seeded place needs at
            // least one character.
            letter = placeNamesArray[iCount].substring(0, 1);

            // A letter is recorded only when it differs from the one before, so this relies on
            // names with the same first letter being next to each other in key order. The
            // comparison is case-sensitive.
            if (!lastLetter.equals(letter)) {

                lastLetter = letter;
                // Worked through the seeded keys, the order is alija, astorga, barcial, benavente,
                // granja, la-baneza, villabrazaro. That gives A→1, B→3, G→5, L→6 and V→7.
                Integer position = iCount + 1;
                db = this.getWritableDatabase();
                ContentValues letterValues = new ContentValues();
                letterValues.put("letter", letter);
                letterValues.put("position", position);
                db.insert("aToZIndex", null, letterValues);
                db.close();
            }
        }

        // copy wiki links to the db
        insertWikiLink("granja-de-moreruela", "Granja de Moreruela", "en.wikipedia.org/wiki/Granja_de_Moreruela");
        insertWikiLink("granja-de-moreruela", "Moreruela Abbey", "en.wikipedia.org/wiki/Moreruela_Abbey");
        insertWikiLink("granja-de-moreruela", "Moreruela Abbey Website", "www.arteguias.com/monasterio/moreruela.htm");
        insertWikiLink("alija-del-infantado", "Alija del Infantado", "en.wikipedia.org/wiki/Alija_del_Infantado");
        insertWikiLink("astorga", "Astorga", "en.wikipedia.org/wiki/Astorga,_Spain");
        insertWikiLink("astorga", "Astorga Cathedral", "en.wikipedia.org/wiki/Astorga_Cathedral");
        insertWikiLink("astorga", "Episcopal Palace", "en.wikipedia.org/wiki/Episcopal_Palace,_Astorga");
        insertWikiLink("barcial-del-barco", "Barcial del Barco", "en.wikipedia.org/wiki/Barcial_del_Barco");
        insertWikiLink("benavente", "Benavente", "en.wikipedia.org/wiki/Benavente,_Zamora");
        insertWikiLink("la-baneza", "La Bañeza", "en.wikipedia.org/wiki/La_Baneza");
        // Both rows share a description and differ only in the URL; nothing enforces one link per
        // description.
        insertWikiLink("la-baneza", "La Bañeza", "en.wikipedia.org/wiki/La_Baneza_motorcycle_race");
        insertWikiLink("villabrazaro", "Villabrázaro", "en.wikipedia.org/wiki/villabrazaro");

        // count the rows of each table
        db = getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, "places");
        db.close();

        db = getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, "wikiData");
        db.close();

        db = getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, "aToZIndex");
        db.close();

        db = getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, "facilityData");
        db.close();

        db = getReadableDatabase();
        DatabaseUtils.queryNumEntries(db, "shapeFiles");
        db.close();
    }

    /**
     * Binds the helper to the file "Astorga.db" at schema version 1 with the default cursor
     * factory; SQLiteOpenHelper calls onCreate the first time the file is opened.
     */
    public AstorgaDbHelper(Context context) {
        super(context, "Astorga.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column types follow how the data is queried: coordinates are real for range tests, and
        // camino_sequence is integer for numeric filters. Most other fields, including major, beds
        // and distance, are text.
        db.execSQL("create table " +
                "places (id integer primary key, placename text, distance text, place_notes text," +
                "route_notes text, latitude real, longitude real, altitude text," +
                "place_key text, facilities text, beds text, camino_sequence integer," +
                "route text, update_info text," +
                "route_summary text, detail_route_summary text," +
                "major text)"
        );

        // facilityData has no foreign key to places; rows are joined only through matching
        // place_key text.
        db.execSQL("create table " +
                "facilityData (id integer primary key, place_key text, facility_key text, " +
                "facility_type text, name text, latitude real, longitude real, " +
                "string_latitude text, string_longitude text)"
        );

        db.execSQL("create table " +
                "wikiData (id integer primary key, place_key text, description text, wiki_url text)"
        );

        // Each row maps a first letter to the 1-based position of its first place, as written by
        // populateDatabase.
        db.execSQL("create table " +
                "aToZIndex (id integer primary key, letter text, position integer)"
        );

        // Holds shape-file names, one per row.
        db.execSQL("create table " +
                "shapeFiles (id integer primary key, shape_file text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // not used
    }

    /**
     * Replaces update_info on every place with the given key. place_key is not declared unique, so
     * the update applies to all matching rows, but the result is true only when exactly one row
     * changed. The key is passed as a bound argument, not concatenated into the SQL.
     */
    public boolean setUpdateInfo(String placeKey, String content) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("update_info", content);
        Integer numRows = db.update("places", contentValues, "place_key = ?", new String[] { placeKey } );
        db.close();
        // For example, a key matching no row gives 0 and false, and a key stored twice updates
        // both rows and still returns false.
        return numRows.intValue() == 1;
    }

    /**
     * Adds lookup indexes on the columns the queries filter or join on. The statements lack "if
     * not exists", so a second call throws once the first index already exists; it must run once
     * per database, after onCreate.
     */
    public void createIndexes() {

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("create index place_key_index on places (place_key)");
        db.execSQL("create index major_places_index on places (major)");
        db.execSQL("create index place_name_places_index on places (placename)");
        // The composite index on latitude then longitude serves the latitude bounds in
        // getPlacesInBounds.
        db.execSQL("create index places_location_index on places (latitude, longitude)");
        db.execSQL("create index facilities_location_index on facilityData (latitude, longitude)");
        db.execSQL("create index wiki_data_place_key on wikiData (place_key)");
        db.close();
    }

    /**
     * Rewrites every "HH:MM" from 00:00 to 24:59 as a 12-hour time. The minutes are dropped when
     * they are zero, and the colon becomes a dot. For example "08:00" → "8AM", "16:30" → "4.30PM",
     * "00:15" → "12.15AM" and "24:00" → "12AM". The output never contains a colon, so a later pass
     * cannot re-match it. Single-digit hours such as "8:00" are not matched, because the template
     * always has two-digit hours.
     */
    public static String convertTimesTo12Hour(String string) {

        // Tries every hour from 0 to 24 with every minute from 0 to 59, 25 × 60 = 1500 candidate
        // strings, each replaced throughout the text.
        for (int hours = 0; hours <= 24; hours++) {
            for (int minutes = 0; minutes <= 59; minutes++) {

                // Both parts are zero-padded to two digits, so the candidate always has the form
                // "HH:MM", such as "08:05".
                String sHours = String.valueOf(hours);
                if (sHours.length() == 1) sHours = "0" + sHours;

                // After the template is built, tempMinutes is reused to hold the replacement text,
                // so its padded minute value is read before it is overwritten.
                String tempMinutes = String.valueOf(minutes);
                if (tempMinutes.length() == 1) tempMinutes = "0" + tempMinutes;
                String oldTemplate = sHours + ":" + tempMinutes;

                String minutesTemplate = "";

                // "08:00" gets no minutes part, while "08:05" gets ".05".
                if (!tempMinutes.equals("00")) minutesTemplate = "." + tempMinutes;

                // Hours 0 to 11 keep their number with AM, except midnight, which prints as 12.
                if (hours < 12) {

                    tempMinutes = String.valueOf(hours == 0 ? 12 : hours) + minutesTemplate + "AM";

                } else {

                    // noon keeps 12 on the clock face, and 24 is midnight again
                    tempMinutes = String.valueOf(hours == 12 ? 12 : hours - 12) + minutesTemplate + (hours == 24 ? "AM" : "PM");
                }

                // replace substitutes every occurrence at once, so a time that appears several
                // times in the text is converted in the same pass.
                string = string.replace(oldTemplate, tempMinutes);
            }
        }

        return string;
    }
}
