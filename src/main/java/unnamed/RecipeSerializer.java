package unnamed;

import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSerializer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stores recipes in a set of length-prefixed records and reads them back.
 */
public final class RecipeSerializer extends RecordSerializer {

    /** Encodes a single recipe, base fields first; null when a field cannot be written. */
    private byte[] serialize(Record rec) {

        Recipe r = (Recipe) rec;

        ByteArrayOutputStream byteBuf = new ByteArrayOutputStream(2 * 1024);

        DataOutputStream dos = new DataOutputStream(byteBuf);

        try {
            // Store the fields in the base class
            try {
                // Base fields go first and in this order because deserializeAll and readRecipe
                // read them back with readUTF and readInt in this same sequence.
                RecordSerializer.writeString(dos, rec.getRecordId());
                RecordSerializer.writeString(dos, rec.getLabel());
                dos.writeInt(rec.getIndex());
                RecordSerializer.writeString(dos, rec.getSummary());
                RecordSerializer.writeString(dos, rec.getName());
            } catch (IOException e) {
                throw e;
            }

            // Store additional fields for the recipe
            RecordSerializer.writeString(dos, r.getCourse());
            RecordSerializer.writeString(dos, r.getCuisine());
            RecordSerializer.writeString(dos, r.getSeason());
            dos.writeInt(r.getServings());
            RecordSerializer.writeString(dos, r.getPreparationMethod());
            dos.writeFloat(r.getCalories());
            dos.writeFloat(r.getCarbohydrates());
            dos.writeFloat(r.getCholesterol());
            dos.writeFloat(r.getFat());
            dos.writeFloat(r.getFiber());
            dos.writeFloat(r.getPercentCaloriesFromCarbohydrates());
            dos.writeFloat(r.getPercentCaloriesFromFat());
            dos.writeFloat(r.getProtein());
            dos.writeFloat(r.getSodium());

            // Ingredients
            Ingredient[] ia = r.getIngredients();
            if (ia != null) {
                int iaLength = ia.length;
                dos.writeInt(iaLength);
                for (int i = 0; i < iaLength; i++) {
                    Ingredient ing = ia[i];
                    dos.writeFloat(ing.getAmount());
                    RecordSerializer.writeString(dos, ing.getName());
                    RecordSerializer.writeString(dos, ing.getUnit());
                }
            } else {
                // A null ingredient list is stored as count zero, so it reads back as an empty
                // array.
                dos.writeInt(0);
            }
        } catch (IOException e) {
            return null;
        }

        return byteBuf.toByteArray();
    }

    /**
     * Decode all members of the set
     * @param data The data from which to extract the members
     * @return An array of the members of the set
     */
    public final Recipe[] deserializeAll(byte[] data) {

        Recipe[] resultSet = null;

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(data));
            // Set layout: one count byte, then for each member an unsigned short length and that
            // many bytes as produced by serialize.
            int resultSetLength = dis.readByte();
            resultSet = new Recipe[resultSetLength];

            byte[] readBuf = new byte[2048];
            for (int i = 0; i < resultSetLength; i++) {
                resultSet[i] = new Recipe();
                // Read the record size
                int recLength = dis.readUnsignedShort();

                // The buffer only grows and is reused across members, so bytes past recLength may
                // be left over from a longer earlier member.
                if (recLength > readBuf.length) {
                    readBuf = new byte[recLength];
                }
                dis.read(readBuf, 0, recLength);

                // This data contains basic info about the Record. Only the
                // base class fields are decoded here.
                Record rec = resultSet[i];
                // Only the base fields at the start of the buffer are read here; the recipe fields
                // of each member are left unset.
                DataInputStream recDis = new DataInputStream(new ByteArrayInputStream(readBuf));
                // A failure here is swallowed, so that member keeps only the fields set before it.
                try {
                    rec.setRecordId(recDis.readUTF());
                    rec.setLabel(recDis.readUTF());
                    rec.setIndex(recDis.readInt());
                    rec.setSummary(recDis.readUTF());
                    rec.setName(recDis.readUTF());
                } catch (IOException e) {
                }
            }
        } catch (IOException e) {
            // Any read error on the set discards everything read so far.
            return null;
        }

        return resultSet;
    }

    /**
     * Fills the target Recipe from the set member with the same record id.
     */
    public final void decode(byte[] data, Record target) {

        DataInputStream dis = null;

        dis = new DataInputStream(new ByteArrayInputStream(data));

        Record r = new Record();
        // target must already carry its record id and must be a Recipe. If no member matches,
        // target is left unchanged.
        String targetId = target.getRecordId();

        try {
            // First read the record count
            int resultSetLength = dis.readByte();
            // Now read the items
            byte[] readBuf = new byte[2048];
            for (int i = 0; i < resultSetLength; i++) {
                // Read the record size
                int recLength = dis.readUnsignedShort();
                if (recLength > readBuf.length) {
                    readBuf = new byte[recLength];
                }
                dis.read(readBuf, 0, recLength);

                // Try to rebuild the record
                super.readStringInto(readBuf, r);
                // This data contains basic info about the Record; only the
                // recordId is compared.
                if (r.getRecordId().equals(targetId)) {
                    // We have found a match
                    readRecipe(readBuf, (Recipe) target);
                    return;
                }
            }
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Checks whether the set contains a record with the given id.
     * @param serializedSet
     * @param targetId
     * @return true if a member with that id was found
     */
    public final boolean containsRecipe(byte[] serializedSet, String targetId) {

        DataInputStream dis = null;
        byte[] readBuf = null;
        Record r = null;

        try {
            dis = new DataInputStream(new ByteArrayInputStream(serializedSet));

            // First read the record count
            int resultSetLength = dis.readByte();

            // Now read the items
            readBuf = new byte[2048];
            r = new Record();

            for (int i = 0; i < resultSetLength; i++) {
                // Read the record size
                int recLength = dis.readUnsignedShort();
                if (recLength > readBuf.length) {
                    readBuf = new byte[recLength];
                }
                dis.read(readBuf, 0, recLength);

                // Try to rebuild the record
                super.readStringInto(readBuf, r);

                // This data contains basic info about the Record; only the
                // recordId is compared.
                if (r.getRecordId().equals(targetId)) {
                    return true;
                }
            }
            return false;

        } catch (IOException e) {
        }

        // A read error also yields false, the same as no match.
        return false;
    }

    public final byte[] removeRecipe(byte[] serializedSet, Recipe r) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream(2 * 1024);
        DataOutputStream dos = new DataOutputStream(baos);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(serializedSet));

        Record rec = new Record();
        String targetId = r.getRecordId();
        boolean removed = false;

        try {
            // First read the record count
            int resultSetLength = dis.readByte();
            
            // Prepare the output buffer
            byte[] buf = new byte[2048];

            // write the size of the set; lowered below once the recipe is removed
            dos.writeByte(resultSetLength);

            // Now read the items
            for (int i = 0; i < resultSetLength; i++) {
                // Read the record size
                int recLength = dis.readUnsignedShort();
                if (recLength > buf.length) {
                    buf = new byte[recLength];
                }
                dis.read(buf, 0, recLength);

                // Try to rebuild the record
                super.readStringInto(buf, rec);
                // This data contains basic info about the Record; only the
                // recordId is compared.
                if (!rec.getRecordId().equals(targetId)) {

                    // We must copy all the Recipe details
            
                    dos.writeShort(recLength);
                    // Members that stay are copied as raw bytes with their original length,
                    // without decoding.
                    dos.write(buf, 0, recLength);
                } else {
                    removed = true;
                }
            }
        } 
        catch (IOException e) {}

        byte[] res = baos.toByteArray();

        if (removed) {
            // The count byte was written before any match was known, so it is lowered here by one.
            // Without a match, the result has the same members as the input.
            res[0]--;
        }

        return res;
    }

    /**
     * Adds a Recipe to the set if not already inserted. If present, it replaces
     * the existing value
     * @param serializedSet
     * @param r
     * @return the new set, or null on a read or write error
     */
    public final byte[] saveRecipe(byte[] serializedSet, Recipe r) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(2 * 1024);
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] data = serialize(r);
            if (data == null) {
                // A recipe that cannot be encoded gives null rather than a set.
                return null;
            }

            // If the set does not exist yet
            if (serializedSet == null) {
                // Write the record count
                dos.writeByte(1);
                // Write the record size
                dos.writeShort(data.length);
                // Write the data of the record
                dos.write(data);

                // A new set holds only this recipe, with count 1.
                return baos.toByteArray();
            }

            // The set exists. Let's see if the item is already included
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(serializedSet));
            Record rec = new Record();
            String targetId = r.getRecordId();

            // First read the record count
            int resultSetLength = dis.readByte();

            byte[] buf = new byte[2048];
            // Assumes a new member until one with the same record id is found. That member is
            // dropped from the copy and the new data is appended at the end, so a replaced recipe
            // moves last.
            boolean appended = true;

            // write the new size of the set
            dos.writeByte(resultSetLength);
            
            // Now read the items
            for (int i = 0; i < resultSetLength; i++) {
                // Read the record size
                int recLength = dis.readUnsignedShort();
                if (recLength > buf.length) {
                    buf = new byte[recLength];
                }
                dis.read(buf, 0, recLength);

                // Try to rebuild the record
                super.readStringInto(buf, rec);
                if (!rec.getRecordId().equals(targetId)) {

                    // We must copy all the Recipe details
                    dos.writeShort(recLength);
                    dos.write(buf, 0, recLength);
                } else {
                    appended = false;
                }
            }

            // write the record size
            dos.writeShort(data.length);

            // write the record data
            dos.write(data);

            byte[] res = baos.toByteArray();

            // The count byte written above is the old one; it only goes up when nothing was
            // replaced.
            if (appended) {
                // Only increment the size if not already in
                res[0]++;
            }

            return res;

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Must mirror serialize field for field. A read error is swallowed and leaves r filled only up
     * to the failing field.
     */
    private static void readRecipe(byte[] data, Recipe r) {

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(data));

            // First decode the fields in the base class
            r.setRecordId(dis.readUTF());
            r.setLabel(dis.readUTF());
            r.setIndex(dis.readInt());
            r.setSummary(dis.readUTF());
            r.setName(dis.readUTF());

            // Read additional fields
            r.setCourse(dis.readUTF());
            r.setCuisine(dis.readUTF());
            r.setSeason(dis.readUTF());
            r.setServings(dis.readInt());
            r.setPreparationMethod(dis.readUTF());
            r.setCalories(dis.readFloat());
            r.setCarbohydrates(dis.readFloat());
            r.setCholesterol(dis.readFloat());
            r.setFat(dis.readFloat());
            r.setFiber(dis.readFloat());
            r.setPercentCaloriesFromCarbohydrates(dis.readFloat());
            r.setPercentCaloriesFromFat(dis.readFloat());
            r.setProtein(dis.readFloat());
            r.setSodium(dis.readFloat());
            
            // Ingredients
            Ingredient[] ia = new Ingredient[dis.readInt()];
            Ingredient ing = null;
            for (int i = 0; i < ia.length; i++) {
                ing = new Ingredient();
                ing.setAmount(dis.readFloat());
                ing.setName(dis.readUTF());
                ing.setUnit(dis.readUTF());
                ia[i] = ing;
            }
            r.setIngredients(ia);

        } catch (IOException e) {
        }
    }
}
