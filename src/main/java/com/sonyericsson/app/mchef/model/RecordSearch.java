package com.sonyericsson.app.mchef.model;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

import unnamed.RecipeSerializer;
import unnamed.RecordStoreWrapper;

/**
 * Methods for search in the stores on regular basis are implemented in this
 * class
 * 
 */
public final class RecordSearch {
    /**
     * Searches the store for the record with the id of the given record and
     * decodes it into that record.
     * @param id Record
     * @param store RecordStoreWrapper
     * @param serializer RecordSerializer
     * @return boolean
     * @throws DataException DataException
     */
    public static boolean findRecord(final Record id,
            final RecordStoreWrapper store, final RecordSerializer serializer)
            throws DataException {
        try {
            String recordname = id.getRecordId();

            // A null filter visits every record in the store. An empty store leaves typeflag false
            // and returns false.
            RecordEnumeration enumeration =
                    store.enumerateRecords(null);
            int recordId = -1;
            byte[] record = null;
            boolean typeflag = false;

            while (enumeration.hasNextElement()) {
                recordId = enumeration.nextRecordId();
                record = store.readRecord(recordId);
                // Recipe serializers match through containsRecipe. All others require the record
                // to start with its id written as a UTF string.
                if (serializer instanceof RecipeSerializer) {
                    if (((RecipeSerializer) serializer).containsRecipe(
                            record, recordname)) {
                        typeflag = true;
                        break;
                    } else {
                        typeflag = false;
                    }
                } else {
                    // Each scanned record creates a Record, which advances the static id counter
                    // even though only its id is kept.
                    Record obj = new Record();
                    RecordSerializer.readStringInto(record, obj);
                    if (obj.getRecordId().equals(recordname)) {
                        typeflag = true;
                        break;
                    } else {
                        typeflag = false;
                    }
                }
            }

            // The break leaves record and recordId from the matching entry. Those bytes are
            // decoded into the caller's object, and its position is set to the RMS id.
            if (typeflag) {
                serializer.decode(record, id);
                id.setPosition(recordId);
                return true;
            } else {
                return false;
            }
        } catch (RecordStoreException e) {
            // The store error's detail is not carried into the DataException.
            throw new DataException();
        }
    }

    /**
     * Prohibit from creating new instances.
     */
    private RecordSearch() {
    }

}
