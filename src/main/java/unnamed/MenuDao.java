package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreFullException;

import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSearch;

/**
 * MenuDao (Menu Data Access Object) is responsible for
 * Menu specific read and write operations from RMS to heap for MealMenu class instances.
 */
public final class MenuDao implements Schedulable {

	/**
	 * Get the storeName to be used, which depends on language selection.
	 * @return the storeName
	 */
	public static String getStoreName() {
		// Each language has its own menu store, so after a language change menus are read from and
		// written to a different store.
		return "mn-"+Settings.getInstance().getLanguage(); //$NON-NLS-1$
	}
	
    /** 
     * Delete the passed in item from the database.
     * @param menu to delete
     * @throws DataException in case of database error
     */
    public void delete(Record menu) throws DataException {
        RecordStoreWrapper store = null;
        try {
            String storeName = getStoreName();
            store = new RecordStoreWrapper(storeName);
            // The menu's position must be its record id in the store for the current language.
            store.deleteRecord(menu.getPosition());
        } catch (Exception e) {
            throw new DataException(Messages
                    .formatString("JAVA_APP_CHEF_DAO_DELETE_OPERATION_ERROR", //$NON-NLS-1$
                            new Object[] { Messages
                                    .getString("JAVA_APP_CHEF_MM_ITEM_MENU") })); //$NON-NLS-1$
        } finally {
            if (store != null) {
                try {
                    // Close failures are dropped so they neither hide the DataException above nor
                    // turn a finished delete into a failure.
                    store.closeIfStale();
                } catch (Exception e) {
                    // We've done all we can do.
                }
            }
        }
    }
    
    /** 
     * Removes every recipe with the same record id as the passed in recipe
     * from all menu sections and saves the changed menus.
     * @param recipe whose record id is matched
     * @throws DataException in case of database error.
     */
    public void removeRecipe(Recipe recipe) throws DataException {
    	String recipeId = recipe.getRecordId();
    	
    	// load all menus
        Vector menus = loadMenus(null);

        int menuCount = menus.size();
        // One buffer is shared by all sections and emptied after each one, so kept items never
        // carry over into the next section.
        Vector newArray = new Vector(10);
        for (int i = menuCount-1; i >= 0; i--) {
            MealMenu theMenu = (MealMenu) menus.elementAt(i);
        	
            // remove duplicate recipes
            Vector sections = theMenu.getSections();
            int sectionCount = sections.size();
            for (int j = 0; j<sectionCount; j++) {
                MenuSection section = (MenuSection) sections.elementAt(j);
                Vector items = section.getItems();
                int itemCount = items.size();

                // copy over all non-duplicates 
                for (int k = 0; k<itemCount; k++) {
                    Recipe recipeItem = (Recipe) items.elementAt(k);
                    // The recipe's record id must not be null; items with a null id never match
                    // and are kept.
                    if (!recipeId.equals(recipeItem.getRecordId())) {
                        newArray.addElement(recipeItem);
                    }
                }

                // fill new array into section
                if (newArray.size() < itemCount) {
                    Recipe[] itemArray = new Recipe[newArray.size()];
                    newArray.copyInto(itemArray);
                    section.setItemArray(itemArray);
                    // The whole menu is saved once per changed section, so a menu with two changed
                    // sections is written twice.
                    insert(theMenu);
                } 
                newArray.removeAllElements();
            }
        }
    }
    
    /**
     * Load/read all menus from RMS storage.
     *
     * @param modificationDate not used.
     * @return a {@link Vector} of all Menu objects.
     * @throws DataException in case of database error.
     */
    public static Vector loadMenus(Date modificationDate) throws DataException {

        MenuCodec codec = new MenuCodec();
        RecordStoreWrapper store = null;
        Vector resultSet = new Vector();
        RecordEnumeration content = null;
        try {
            String storeName = getStoreName();
            store = new RecordStoreWrapper(storeName);
            // With no filter, every record in the store is listed; an empty store yields an empty
            // vector.
            content = store.enumerateRecords(null);

            Record menu = null;
            int recordId = -1;
            while (content.hasNextElement()) {
                menu = new MealMenu();
                recordId = content.nextRecordId();
                try {
                    // A fresh MealMenu per record keeps values from one record out of the next.
                    codec.decode(store.readRecord(recordId), menu);
                } catch (Exception e) {
                    // A record that fails to decode is still listed, under an error label and its
                    // record id, so it can still be found and deleted.
                    menu.setPosition(recordId);
                    menu.setLabel(Messages
                            .getString("JAVA_APP_CHEF_UC02_RECIPE_ERROR")); //$NON-NLS-1$
                    menu
                            .setIndex(4);
                }
                resultSet.addElement(menu);
            }
        } catch (Exception e) {
            // Any store failure drops the menus read so far; callers get either the full list or
            // an exception.
            throw new DataException(Messages.formatString(
                    "JAVA_APP_CHEF_DAO_SEARCH_OPERATION_ERROR", //$NON-NLS-1$
                    new Object[] { Messages
                            .getString("JAVA_APP_CHEF_MM_ITEM_MENU") })); //$NON-NLS-1$
        } finally {
            if (content != null) {
                // The enumeration is released before the store is closed.
                content.destroy();
            }
            if (store != null) {
                try {
                    store.closeIfStale();
                } catch (Exception e) {
                    // We've done all we can.
                }
            }
        }
        return resultSet;
    }

    /**
     * Get a Menu item from the RMS storage. Either load
     * by its record position or by searching the store.
     * @param item to load values into from RMS.
     * @return the same object loaded or null, if load failed.
     * @throws DataException in case of storage errors
     */
    public Record update(Record item) throws DataException {
        MenuCodec codec = new MenuCodec();
        RecordStoreWrapper store = null;
        try {
            // Load in the data
            String storeName = getStoreName();
            store = new RecordStoreWrapper(storeName);
            // Position -1 means the item has no known record, so the store is searched instead.
            if (item.getPosition() != -1) {
                codec.decode(store.readRecord(item.getPosition()), item);
            } else {
                if (!RecordSearch.findRecord(item, store, codec)) {
                    // Null means no record matched; the item may hold partly searched values.
                    return null;
                }
            }
        } catch (Exception e) {
            throw new DataException(Messages.formatString(
                    "JAVA_APP_CHEF_DAO_LOAD_OPERATION_ERROR", //$NON-NLS-1$
                    new Object[] { Messages
                            .getString("JAVA_APP_CHEF_MM_ITEM_MENU") })); //$NON-NLS-1$
        } finally {
            if (store != null) {
                try {
                    store.closeIfStale();
                } catch (Exception e) {
                    // we are done
                }
            }
        }
        return item;
    }
    
    /** 
     * Insert or update a record in the menu store.
     * @param menu to insert.
     * @return same object with its position updated if it has been inserted.
     * @throws DataException or subclass.
     */
    public Record insert(Record menu) throws DataException {
        MenuCodec codec = new MenuCodec();
        RecordStoreWrapper store = null;
    
        try {
            String storeName = getStoreName(); 
    		store = new RecordStoreWrapper(storeName);
            if (menu.getPosition() != -1) {
                store.updateRecord(codec.serialize(menu), menu.getPosition());
            } else {
                // The position is taken before adding, as the id the store will give the next
                // record.
                menu.setPosition(store.nextRecordId());
                store.addRecord(codec.serialize(menu));
            }
        } catch (RecordStoreFullException e) {
        	// A full store gets its own message, separate from other save errors.
        	throw new DataException(Messages.getString("JAVA_APP_CHEF_UC18_COULD_NOT_SAVE_MENU")); //$NON-NLS-1$
        }catch (Exception e) {
            throw new DataException(Messages.formatString(
                    "JAVA_APP_CHEF_DAO_SAVE_OPERATION_ERROR", //$NON-NLS-1$
                    new Object[] { Messages
                            .getString("JAVA_APP_CHEF_MM_ITEM_MENU") })); //$NON-NLS-1$
        } finally {
            if (store != null) {
                try {
                    store.closeIfStale();
                } catch (Exception e) {
                	// Unlike the other methods, a close failure is reported as a failed save;
                	// thrown from finally, it replaces any exception from the try block.
                	throw new DataException(Messages.getString("JAVA_APP_CHEF_UC18_COULD_NOT_SAVE_MENU")); //$NON-NLS-1$
                }
            }
        }
        return menu;
    }

}
