package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreFullException;

import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSearch;

/**
 * Keeps cookbooks in one record store per language, named "cb-" plus the language. insert, delete
 * and update use the cookbook's own language; loadAll uses the current setting.
 */
public final class CookbookDao
    implements RecipeSource
{
    /**
     * Returns the name of the default cookbook store.
     * @return The default store's name.
     */
    public static String getDefaultStoreName()
    {
        return buildStoreName(Settings.getInstance().getLanguage());
    }

    /**
     * Builds the store name for the given language.
     * @param language Two-letter code of the language.
     */
    public static String buildStoreName(final String language)
    {
        // For example, "en" gives "cb-en". A null language gives "cb-null".
        return new StringBuffer().append("cb-").append(language).toString();
    }

    /**
     * Builds the name of the store of a cookbook's language, the current
     * language when the cookbook names none.
     */
    private static String storeNameOf(Record c)
    {
        String language = c.getName();
        // A null, empty or whitespace-only language falls back to the current setting.
        if (language == null || language.trim().length() == 0) {
            language = Settings.getInstance().getLanguage();
        }
        return buildStoreName(language);
    }

    /**
     * Adds or updates a cookbook in the store of its language.
     * @param c Cookbook to be added.
     * @exception DataException Failed to save the cookbook.
     * @return The newly added Cookbook.
     */
    public final Record insert(Record c)
        throws DataException
    {
        RecordStoreWrapper recordStore = null;
        CookbookCodec codec = new CookbookCodec();
        try {
            recordStore = new RecordStoreWrapper(storeNameOf(c));
            // Position -1 marks a cookbook that has no record yet.
            if (c.getPosition() != -1) {
                recordStore.updateRecord(codec.serialize(c),
                                                        c.getPosition());
            }
            else {
                // The cookbook takes the id the store reports for its next record, so it holds its
                // position once added.
                c.setPosition(recordStore.nextRecordId());
                recordStore.
                    addRecord(codec.serialize(c));
            }
        }
        catch (RecordStoreFullException e) {
            // A full store gets its own message; every other failure gets the generic save error.
            throw new DataException(Messages.getString(
                        "JAVA_APP_CHEF_UC10_COULD_NOT_SAVE_COOKBOOK"));
        }
        catch (final Exception e) {
            final String cookbookLabel =
                Messages.getString("JAVA_APP_CHEF_MM_ITEM_COOKBOOK");
            throw new DataException(Messages.formatString(
                        "JAVA_APP_CHEF_DAO_SAVE_OPERATION_ERROR",
                        new Object[]{cookbookLabel}));
        }
        finally {
            try {
                if (recordStore != null) {
                    recordStore.closeIfStale();
                }
            }
            catch (Exception e) {
                // Unlike the other methods, insert reports a failed close as a save failure.
                // Throwing from finally also replaces any exception from the try block.
                throw new DataException(Messages.getString(
                            "JAVA_APP_CHEF_UC10_COULD_NOT_SAVE_COOKBOOK"));
            }
        }
        return c;
    }

    /**
     * Deletes a Cookbook from the store of its language.
     * @param r Cookbook to be deleted.
     * @throws DataException Cannot delete data.
     */
    public final void delete(final Record r)
        throws DataException
    {
        RecordStoreWrapper recordStore = null;
        try {
            recordStore = new RecordStoreWrapper(storeNameOf(r));
            recordStore.deleteRecord(r.getPosition());
        }
        catch (final Exception e) {
            final String cookbookLabel =
                Messages.getString("JAVA_APP_CHEF_MM_ITEM_COOKBOOK");
            throw new DataException(Messages.formatString(
                        "JAVA_APP_CHEF_DAO_DELETE_OPERATION_ERROR",
                        new Object[]{cookbookLabel}));
        }
        finally {
            try {
                if (recordStore != null) {
                    recordStore.closeIfStale();
                }
            }
            catch (final Exception e) {
            }
        }
    }

    /**
     * Loads a Cookbook from the store of its language.
     * @param r Cookbook to be loaded.
     * @throws DataException Error loading the data.
     * @return The loaded Cookbook.
     */
    public final Record update(final Record r)
        throws DataException
    {
        RecordStoreWrapper recordStore = null;
        final CookbookCodec codec = new CookbookCodec();

        try {
            recordStore =
                new RecordStoreWrapper(storeNameOf(r));

            // With a known position the record is read directly; otherwise RecordSearch looks for
            // a match using the codec.
            if (r.getPosition() != -1) {
                codec.decode(recordStore.readRecord(r.
                    getPosition()), r);
                return r;
            }

            if (RecordSearch.findRecord(r, recordStore,
                    codec)) {
                return r;
            }
        }
        catch (final Exception e) {
            final String cookbookLabel =
                Messages.getString("JAVA_APP_CHEF_MM_ITEM_COOKBOOK");
            throw new DataException(Messages.formatString(
                        "JAVA_APP_CHEF_DAO_LOAD_OPERATION_ERROR",
                        new Object[]{cookbookLabel}));
        }
        finally {
            try {
                if (recordStore != null) {
                    recordStore.closeIfStale();
                }
            }
            catch (final Exception e) {
            }
        }
        // Reached only when there is no position and the search finds nothing.
        return null;
    }

    /**
     * Returns a Vector will all the Cookbook in the collection.
     * @throws DataException Error retrieving the data.
     * @return Vector with all Cookbook found.
     */
    public final Vector loadAll()
    {
        final CookbookCodec codec = new CookbookCodec();
        RecordStoreWrapper recordStore = null;
        final Vector items = new Vector();
        try {
            // Lists only the store of the current language.
            recordStore = new RecordStoreWrapper(getDefaultStoreName());
            RecordEnumeration recs = recordStore.enumerateRecords(null);

            // Retrieves every item of the record store and adds it to the vector
            for (int position = -1; recs.hasNextElement();) {
                Cookbook cookbook = new Cookbook();
                position = recs.nextRecordId();
                // Checks if the record could be deserialized correctly
                try {
                    codec.decode(recordStore.readRecord(position),
                                             cookbook);
                    cookbook.setPosition(position);
                }
                catch (Exception e) {
                    // An unreadable record is still listed with its position so it can be deleted.
                    // It gets an error label and index 4, which CookbookEditScreen.onItemChanged
                    // ignores.
                    cookbook.setPosition(position);
                    cookbook.setLabel(Messages.getString(
                        "JAVA_APP_CHEF_UC02_RECIPE_ERROR"));
                    cookbook.setIndex(4);
                }
                items.addElement(cookbook);
            }
        }
        catch (Exception e) {
            final String cookbookLabel =
                Messages.getString("JAVA_APP_CHEF_MM_ITEM_COOKBOOK");
            // Lets the checked DataException leave loadAll, which declares no throws clause.
            throw throwUnchecked(new DataException(Messages.formatString(
                        "JAVA_APP_CHEF_DAO_SEARCH_OPERATION_ERROR",
                        new Object[]{cookbookLabel})));
        }
        finally {
            try {
                if (recordStore != null) {
                    recordStore.closeIfStale();
                }
            }
            catch (Exception e) {
            }
        }
        return items;
    }

    // Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown)
        throws T
    {
        // The cast to T is unchecked and erased, so it never fails. The throwable propagates
        // unchanged, and the returned type only lets callers write "throw".
        throw (T) thrown;
    }
}
