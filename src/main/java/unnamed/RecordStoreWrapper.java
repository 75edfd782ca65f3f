/*
 * Wraps an RMS record store, sharing one open RecordStore per name across all wrappers through a
 * static table. Stores are opened by the name constructor, which creates one if absent, or by
 * open, which fails if absent. closeAll closes every cached store and stamps a reset time.
 * closeIfStale later closes a wrapper's store if it has not been modified since that stamp. Data
 * methods other than getRecordCount need a store to be open first.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreWrapper {
    /**
     * Cache of open stores keyed by name, guarded by the class-level synchronized methods.
     */
    private static final Hashtable openStores = new Hashtable(5);
    private static long lastResetTime = System.currentTimeMillis();
    private RecordStore store;

    private static synchronized RecordStore openStore(String name, boolean create) throws RecordStoreException {
        RecordStore opened;
        if ((opened = (RecordStore)openStores.get(name)) == null) {
            try {
                opened = RecordStore.openRecordStore(name, create);
            } catch (RecordStoreNotFoundException e) {
                // Without create, a missing store is reported as null rather than as an exception,
                // and open turns that into false.
                if (!create) {
                    return null;
                }

                throw e;
            }

            openStores.put(name, opened);
        }

        return opened;
    }

    public static synchronized void closeAll() {
        Enumeration stores = openStores.elements();

        while(stores.hasMoreElements()) {
            RecordStore openStore = (RecordStore)stores.nextElement();

            try {
                openStore.closeRecordStore();
            } catch (Exception e) {
            }
        }

        // Stamped after closing so that closeIfStale treats any store last modified at or before
        // this moment as stale.
        lastResetTime = System.currentTimeMillis();
        openStores.clear();
    }

    private static synchronized void closeStore(RecordStore toClose) {
        try {
            // The name is read before closing because RecordStore.getName fails on a closed store;
            // the entry is removed only if the close succeeds.
            String name = toClose.getName();
            toClose.closeRecordStore();
            openStores.remove(name);
        } catch (RecordStoreException e) {
        }
    }

    public RecordStoreWrapper() {
    }

    public RecordStoreWrapper(String name) throws RecordStoreException {
        this.store = openStore(name, true);
    }

    public final int getRecordCount() throws RecordStoreNotOpenException {
        int count = -1;
        if (this.store != null) {
            count = this.store.getNumRecords();
        }

        return count;
    }

    public final void addRecord(byte[] data) throws RecordStoreException {
        // Checks free space up front so an oversized record fails with RecordStoreFullException
        // before anything is written.
        if (this.store.getSizeAvailable() < data.length) {
            throw new RecordStoreFullException();
        } else {
            this.store.addRecord(data, 0, data.length);
        }
    }

    public final void updateRecord(byte[] data, int recordId) throws RecordStoreException {
        byte[] current = this.store.getRecord(recordId);
        int growth;
        // Only growth needs free space: replacing a 100-byte record with 130 bytes needs 30 bytes
        // available, while a shrink is never checked.
        if ((growth = data.length - current.length) > 0 && this.store.getSizeAvailable() < growth) {
            throw new RecordStoreFullException();
        } else {
            this.store.setRecord(recordId, data, 0, data.length);
        }
    }

    public final void closeIfStale() throws RecordStoreNotOpenException {
        if (this.store != null && this.store.getLastModified() <= lastResetTime) {
            // The store is shared through the cache, so closing here affects every wrapper holding
            // it.
            closeStore(this.store);
        }

    }

    public final byte[] readRecord(int recordId) throws RecordStoreException {
        return this.store.getRecord(recordId);
    }

    public final void deleteRecord(int recordId) throws RecordStoreException {
        this.store.deleteRecord(recordId);
    }

    public final RecordEnumeration enumerateRecords(RecordFilter filter) throws RecordStoreNotOpenException {
        return this.store.enumerateRecords(filter, null, false);
    }

    public final boolean open(String name) {
        try {
            this.store = openStore(name, false);
            return this.store != null;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    public final int nextRecordId() throws RecordStoreException {
        return this.store.getNextRecordID();
    }

    public final int lastRecordId() throws RecordStoreNotOpenException, InvalidRecordIDException {
        RecordEnumeration records = this.enumerateRecords(null);

        int highest;
        int recordId;
        // Scans every record ID and keeps the largest; an empty store yields -1.
        for(highest = -1; records.hasNextElement(); highest = Math.max(highest, recordId)) {
            recordId = records.nextRecordId();
        }

        records.destroy();
        return highest;
    }
}
