/*
 * Checks how JsonParser maps JSON keys onto differently named fields: ad_data to add_data,
 * current_app_version to current_version_code, and related to moreAppDataArrayList. It also checks
 * that absent keys keep their defaults, that toJson writes keys rather than field names, and that
 * bad input throws InvalidJsonException.
 */
package com.alnerel.tattoodesigns.json;

import static org.junit.Assert.*;

import com.android.objects.MetaDataCategory;
import com.android.objects.ResponseApp;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import org.junit.Test;

public class JsonParserTest {
    private final JsonParser parser = new JsonParser();

    @Test
    public void readsFieldsByTheirJsonKeysIntoASerializableResponse() throws Exception {
        ResponseApp app = parser.fromJson("{\"ad_data\":3,\"current_app_version\":7,"
                + "\"related\":[{\"app_name\":\"A\",\"package_name\":\"p.q\"}]}", ResponseApp.class);
        assertEquals(3, app.add_data);
        assertEquals(7, app.current_version_code);
        assertEquals("p.q", app.moreAppDataArrayList.get(0).package_name);
        // direct_add is absent from the JSON, so 1 is ResponseApp's starting value, and parsing
        // must not reset it to 0.
        assertEquals(1, app.direct_add);
        // writeObject throws unless ResponseApp and every object the parser put into it are
        // serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(app);
    }

    @Test
    public void missingKeyKeepsInitialValueThroughTypeOverload() {
        // The cast selects the Type overload. clear_data_count is absent from the JSON, so its
        // starting value of 5 remains.
        MetaDataCategory meta = parser.fromJson("{\"impressions_interval\":9}", (Type) MetaDataCategory.class);
        assertEquals(9, meta.impressions_interval);
        assertEquals(5, meta.clear_data_count);
    }

    @Test(expected = InvalidJsonException.class)
    public void malformedJsonThrows() {
        parser.fromJson("{not json", ResponseApp.class);
    }

    @Test
    public void toJsonWritesJsonKeys() {
        String json = parser.toJson(new ResponseApp());
        assertTrue(json, json.contains("\"ad_data\":0"));
        // Only the JSON key may appear; finding the field name would mean the field was written
        // under its Java name.
        assertFalse(json, json.contains("add_data"));
    }
}
