package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSerializer;

/**
 * Writes and reads a cookbook to and from a record of the cookbook store
 * (cb-&lt;lang&gt;). The record holds the id first, as
 * {@link RecordSerializer#readStringInto} expects, then the label (name),
 * title (description), summary (version), name (language), index (state)
 * and the ids of the cookbook's recipes.
 */
public final class CookbookCodec extends RecordSerializer {

    /**
     * Serializes the cookbook into a byte array.
     *
     * @param record the cookbook to be serialized
     * @return the serialized data as a byte array
     */
    public final byte[] serialize(final Record record) {
        // Throws ClassCastException unless the record is a Cookbook.
        Cookbook cookbook = (Cookbook) record;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            RecordSerializer.writeString(out, cookbook.getRecordId());
            RecordSerializer.writeString(out, cookbook.getLabel());
            RecordSerializer.writeString(out, cookbook.getTitle());
            RecordSerializer.writeString(out, cookbook.getSummary());
            RecordSerializer.writeString(out, cookbook.getName());
            // Fields are written in exactly the order decode reads them, so both methods must
            // change together.
            out.writeInt(cookbook.getIndex());

            Recipe[] recipes = cookbook.getRecipes();
            // The count goes before the ids, so null entries are counted first and skipped. For
            // example, [r1, null, r2] writes 2 and then two ids.
            int count = 0;
            if (recipes != null) {
                for (int i = 0; i < recipes.length; i++) {
                    if (recipes[i] != null) {
                        count++;
                    }
                }
            }
            // Number of recipes, then their ids
            out.writeInt(count);
            // A count above zero implies recipes is non-null.
            if (count > 0) {
                for (int i = 0; i < recipes.length; i++) {
                    if (recipes[i] != null) {
                        RecordSerializer.writeString(out,
                                recipes[i].getRecordId());
                    }
                }
            }
        } catch (IOException e) {
        }

        return stream.toByteArray();
    }

    /**
     * Deserializes the cookbook from a byte array. The cookbook always gets a
     * recipe array, empty when the record holds no recipes.
     *
     * @param rawData the data used for deserialization
     * @param record the cookbook to be populated with data
     */
    public final void decode(final byte[] rawData, final Record record) {
        Cookbook cookbook = (Cookbook) record;
        // Starts empty so the finally block never stores null, even if reading fails partway.
        Recipe[] recipes = new Recipe[0];

        DataInputStream in =
                new DataInputStream(new ByteArrayInputStream(rawData));
        try {
            cookbook.setRecordId(in.readUTF());
            cookbook.setLabel(in.readUTF());
            cookbook.setTitle(in.readUTF());
            cookbook.setSummary(in.readUTF());
            cookbook.setName(in.readUTF());
            cookbook.setIndex(in.readInt());

            int count = in.readInt();
            // A zero or negative count keeps the empty array. A negative count never reaches the
            // array size.
            if (count > 0) {
                Recipe[] ids = new Recipe[count];
                for (int i = 0; i < count; i++) {
                    // Only the id is restored. Callers must look up the full recipe (loadRecipes
                    // does).
                    Recipe recipe = new Recipe();
                    recipe.setRecordId(in.readUTF());
                    ids[i] = recipe;
                }
                // Assigned only after every id is read, so a truncated record yields no recipes
                // rather than a partly filled array.
                recipes = ids;
            }
        } catch (IOException e) {
        } finally {
            // Runs after an IOException too. Fields read before the failure stay set.
            cookbook.setRecipes(recipes);
        }
    }
}
