/*
 * Keeps the language and region preferences as a lazily created singleton and stores them as two
 * UTF strings in one record of the "mobile_chef_settings" record store. load must succeed before
 * save, and save checks this. The getters call load themselves when needed. Null preferences are
 * written as empty strings and read back as null. Any failure while reading or writing becomes a
 * MessageException, and the store is closed in finally either way. A successful save tells the
 * registered listener to reload its locale.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The language and region settings, stored in the record store.
 * They are read only when load() is called.
 */
public final class Settings {

    private static Settings instance;
    private TextResources listener;
    /**
     * Stays -1 until load finds a record or save adds the first one.
     */
    private int recordId = -1;
    private String language;
    private String region;
    /**
     * Set only when load completes, even when the store has no record yet.
     */
    private boolean loaded;

    /**
     * Singleton.
     */
    public static Settings getInstance() {
        // Created on the first call and shared after that; the package-private constructor keeps
        // other packages on this path.
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    /**
     * Load the language and region settings from the record store.
     */
    public final void load() throws MessageException {
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore("mobile_chef_settings", true);
            if (rms.getNumRecords() > 0) {
                // Reads the first id from an enumeration with no filter or comparator, and only
                // that record is read.
                RecordEnumeration e = rms.enumerateRecords(null, null, false);
                recordId = e.nextRecordId();
                byte[] data = rms.getRecord(recordId);
                ByteArrayInputStream in = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(in);
                language = dis.readUTF();
                region = dis.readUTF();

                // Empty strings are written for null values by save, so they are turned back into
                // null here.
                if (language.equals("")) {
                    language = null;
                }
                if (region.equals("")) {
                    region = null;
                }
            }

            loaded = true;
        } catch (Exception e) {
            throw new MessageException();
        } finally {
            if (rms != null) {
                try {
                    rms.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Save the language and region settings to the record store.
     */
    public final void save() throws MessageException {
        // Guards against overwriting stored values that were never read, because save relies on
        // the recordId found by load.
        if (!loaded) {
            throw new IllegalStateException("Call load() before save().");
        }

        RecordStore rms = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);

            if (language != null) {
                dos.writeUTF(language);
            } else {
                dos.writeUTF("");
            }

            if (region != null) {
                dos.writeUTF(region);
            } else {
                dos.writeUTF("");
            }

            rms = RecordStore.openRecordStore("mobile_chef_settings", true);
            byte[] data = out.toByteArray();
            // An empty store gets a new record, whose id is kept; otherwise the record located by
            // load is overwritten.
            if (rms.getNumRecords() == 0) {
                recordId = rms.addRecord(data, 0, data.length);
            } else {
                rms.setRecord(recordId, data, 0, data.length);
            }

            // The listener runs only after the write succeeds, so it reloads the text for the new
            // settings.
            if (listener != null) {
                listener.loadLocale();
            }
        } catch (Exception e) {
            throw new MessageException();
        } finally {
            if (rms != null) {
                try {
                    rms.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void setLanguage(String language) {
        // Blank input is stored as null, so getLanguage falls back to a locale picked from the
        // platform.
        if (language == null || language.trim().length() == 0) {
            language = null;
        }
        this.language = language;
    }

    public final void setRegion(String region) {
        if (region == null || region.trim().length() == 0) {
            region = null;
        }
        this.region = region;
    }

    public final void setListener(TextResources listener) {
        this.listener = listener;
    }

    /**
     * Get the configured preferred language. If none is configured, the
     * locale matching the platform's one is returned; null if loading fails.
     */
    public final String getLanguage() {
        // Loads lazily. If there is no saved language, the platform's microedition.locale property
        // is matched against the available locales, and the default locale is used when the
        // property is absent.
        if (!loaded) {
            try {
                load();
            } catch (MessageException e) {
                return null;
            }
        }

        if (language == null) {
            String codes = System.getProperty("microedition.locale");
            if (codes == null) {
                return Messages.getDefaultLocale();
            }

            return Messages.findMatchingLocale(codes);
        }

        return language;
    }

    /**
     * Returns "international" when no region is saved, and null only if the lazy load fails.
     */
    public final String getRegion() {
        if (!loaded) {
            try {
                load();
            } catch (MessageException e) {
                return null;
            }
        }
        if (region == null) {
            return "international";
        }

        return region;
    }

    Settings() {
    }
}
