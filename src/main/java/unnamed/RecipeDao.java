/*
 * Stores recipes in per-language record stores and offers load, list, search, save and delete over
 * them, with saveRecipe starting a new record once the last one holds five or more recipes. Each
 * public operation opens a RecordStoreWrapper and works through RecipeSerializer and RecordSearch.
 * It wraps failures in a localized DataException and calls closeIfStale in a finally block. A
 * recipe's position is the id of the record holding it; when it is -1, RecordSearch.findRecord
 * locates the record and the code then reads the position back from the recipe. Deleting also
 * cleans the recipe's image store, cookbooks, menus and shopping cart, and search filtering
 * depends on the match mode and word-match flag set beforehand.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSearch;

/**
 * DataException is unchecked: searchRecipes and searchRecordStore throw it without declaring it.
 */
public final class RecipeDao implements RecipeStorage {

    // 1: every given term must match, 2: any term may match
    private int matchMode = 1;
    /**
     * When true, a name term must equal one whole space-separated word of the label, ignoring
     * case; when false it may occur anywhere in the label. Other fields are unaffected.
     */
    private boolean wordMatch;

    public static String getStoreName() {
        // Resolves the store for the language currently set in Settings, so the result changes
        // when the language changes.
        return storeNameFor(Settings.getInstance().getLanguage());
    }

    public static String storeNameFor(String language) {
        // For example language "en" yields "rc-en"; saveRecipe calls this directly to write into a
        // language other than the active one.
        return "rc-" + language;
    }

    /**
     * Returns the image store name for the given recipe id.
     *
     * @param recipeId the id of the recipe.
     * @return the image store name.
     */
    public static String imageStoreNameFor(String recipeId) {
        return "rc-img@" + recipeId + ".jpg";
    }


    /**
     * Fills r in place and returns it, or returns null when r has no position and findRecord
     * cannot locate it.
     */
    public Record loadRecipe(Record r) throws DataException {
        RecipeSerializer serializer = new RecipeSerializer();
        RecordStoreWrapper store = null;

        try {
            store = new RecordStoreWrapper(getStoreName());

            // A known position is the id of the record holding the recipe, so decode pulls this
            // recipe's fields out of that record's bytes.
            if (r.getPosition() != -1) {
                serializer.decode(store.readRecord(r.getPosition()), r);

                return r;
            }

            // Position missing - look the record up in the store

            boolean result = RecordSearch.findRecord(r, store, serializer);

            if (result) {
                return r;
            }
        } catch (Exception e) {
            // Any failure becomes a DataException with a localized load message; the cause is not
            // kept.
            throw new DataException(Messages.formatString("JAVA_APP_CHEF_DAO_LOAD_OPERATION_ERROR",
                    new Object[]{Messages.getString("JAVA_APP_CHEF_MM_ITEM_RECIPE")}));
        } finally {
            if (store != null) {
                try {
                    // Close failures are swallowed so they cannot replace the result or the
                    // DataException already under way.
                    store.closeIfStale();
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    /**
     * Returns matching recipes when any term is non-null, otherwise every recipe in the active
     * language store; it never returns null.
     */
    public Recipe[] searchRecipes(String[] fieldNames, String[] searchTerms) {
        RecipeSerializer serializer = new RecipeSerializer();
        RecordStoreWrapper store = null;

        try {
            System.gc();
            store = new RecordStoreWrapper(getStoreName());
            
            boolean isSearch = false;
            
            // A null array or one holding only nulls lists everything instead of searching.
            if (searchTerms != null) {
                for (int i = searchTerms.length - 1; i >= 0; i--) {
                    if (searchTerms[i] != null) {
                        isSearch = true;
                        break;
                    }
                }
            }

            if (isSearch) {
                Recipe[] matches = this.searchRecordStore(store, fieldNames, searchTerms);

                // searchRecordStore returns null for no hits, which becomes an empty array here.
                return matches != null ? matches : new Recipe[0];
            }

            // No search criteria, list contents

            RecordEnumeration enumeration = store.enumerateRecords(null);
            // Capacity assumes about five recipes per record, the count at which saveRecipe starts
            // a new record.
            Vector elements = new Vector(enumeration.numRecords() * 5);

            while (enumeration.hasNextElement()) {
                Recipe[] recipes;
                int position = enumeration.nextRecordId();

                try {
                    recipes = serializer.deserializeAll(store.readRecord(position));
                } catch (Exception e) {
                    // Add a placeholder entry that marks the unreadable record

                    Recipe recipe = new Recipe();

                    // The placeholder keeps the record id and sets index bit 4, which deleteRecipe
                    // checks to delete the whole record without decoding it.
                    recipe.setPosition(position);
                    recipe.setLabel(Messages.getString("JAVA_APP_CHEF_UC02_RECIPE_ERROR"));
                    recipe.setIndex(4);

                    elements.addElement(recipe);
                    continue;
                }

                // Make sure each recipe has the record position set for later retrieval

                if (recipes != null) {
                    // Recipes from one record are added last-first, and all share that record's id
                    // as their position.
                    for (int i = recipes.length - 1; i >= 0; i--) {
                        recipes[i].setPosition(position);
                        elements.addElement(recipes[i]);
                    }
                }
            }
            enumeration.destroy();

            Recipe[] result = new Recipe[elements.size()];

            elements.copyInto(result);

            return result;
        } catch (Exception e) {
            // A NumberFormatException from a non-numeric serving term also ends here, since
            // searchRecordStore does not catch it.
            throw new DataException(Messages.formatString("JAVA_APP_CHEF_DAO_SEARCH_OPERATION_ERROR",
                    new Object[]{Messages.getString("JAVA_APP_CHEF_MM_ITEM_RECIPE")}));
        } finally {
            if (store != null) {
                try {
                    store.closeIfStale();
                } catch (Exception e) {
                }
            }

            System.gc();
        }
    }

    public Record insert(Record obj) throws DataException {
        // Appends or replaces exactly as saveRecipe decides.
        return saveRecipe(obj);
    }

    public Record update(Record obj) throws DataException {
        return loadRecipe(obj);
    }

    public void delete(Record obj) throws DataException {
        deleteRecipe(obj);
    }

    /**
     * Writes record into the store named by its name field taken as a language code, replacing an
     * existing copy or appending a new one, and sets its position to the record id used.
     */
    public Record saveRecipe(Record record) throws DataException {
        RecipeSerializer serializer = new RecipeSerializer();
        RecordStoreWrapper store = null;

        try {
            String language = record.getName();

            // Example: name "de" targets "rc-de", while null or "" targets the active language
            // store.
            if (language == null || language.trim().length() == 0) {
                // Store recipe in the current default lang-specific db

                language = Settings.getInstance().getLanguage();
            }

            store = new RecordStoreWrapper(storeNameFor(language));

            int position = record.getPosition();
            byte[] data = null;
            boolean newRecipe = false;

            if (position != -1) {
                // Load the stored record; the serializer replaces the recipe in it

                data = store.readRecord(position);
            } else {
                // Look the recipe up in the store. If it is not found then add
                // the recipe as new

                boolean result = RecordSearch.findRecord(record, store, serializer);

                if (result) {
                    position = record.getPosition();
                    data = store.readRecord(position);
                } else {
                    newRecipe = true;

                    // For a recipe that was not found, the highest record id is the record to
                    // grow; -1 means the store has no records.
                    position = store.lastRecordId();

                    if (position != -1) {
                        // Continue growing current record

                        data = store.readRecord(position);
                    }
                }
            }

            // Empty store: the recipe becomes the only content of the first record.
            if (position == -1) {

                // New record

                byte[] newData = serializer.saveRecipe(null, (Recipe) record);

                // The id is read before addRecord so that position names the record addRecord is
                // about to create.
                position = store.nextRecordId();
                store.addRecord(newData);
            } else {
                // Example: if the last record's first byte is 3 the recipe is appended there; at 5
                // a fresh record holding only this recipe is created.
                if (newRecipe) {
                    // Start a new record once the current one holds 5 or more entries

                    if (data[0] >= 5) {
                        byte[] newData = serializer.saveRecipe(null, (Recipe) record);

                        position = store.nextRecordId();
                        store.addRecord(newData);
                    } else {
                        // Passing the existing bytes makes the serializer return that record's
                        // contents with this recipe added.
                        byte[] newData = serializer.saveRecipe(data, (Recipe) record);

                        store.updateRecord(newData, position);
                    }
                } else {
                    // Replace old recipe with new one

                    byte[] newData = serializer.saveRecipe(data, (Recipe) record);

                    // The rewritten bytes replace the record in place, so the recipe keeps its
                    // position.
                    store.updateRecord(newData, position);
                }
            }

            // Set only after a successful write, so later loads, saves and deletes use this id
            // instead of searching.
            record.setPosition(position);
        } catch (RecordStoreFullException e) {
            // A full store gets its own could-not-save message; every other failure gets the
            // generic save message.
            throw new DataException(Messages.getString("JAVA_APP_CHEF_UC01_COULD_NOT_SAVE_RECIPE"));
        } catch (Exception e) {
            throw new DataException(Messages.formatString("JAVA_APP_CHEF_DAO_SAVE_OPERATION_ERROR",
                    new Object[]{Messages.getString("JAVA_APP_CHEF_MM_ITEM_RECIPE")}));
        } finally {
            if (store != null) {
                try {
                    store.closeIfStale();
                } catch (Exception e) {
                    // Here a close failure is reported, and since it is thrown from finally it
                    // replaces any exception or return already under way.
                    throw new DataException(Messages.getString("JAVA_APP_CHEF_UC01_COULD_NOT_SAVE_RECIPE"));
                }
            }
        }

        return record;
    }

    /**
     * Removes recipe from the active language store and, for readable entries, also from its image
     * store, cookbooks, menus and shopping cart.
     */
    public void deleteRecipe(Record recipe) throws DataException {
        RecipeSerializer serializer = new RecipeSerializer();
        RecordStoreWrapper priStore = null;
        RecordStoreWrapper imgStore = null;

        try {
            int position = recipe.getPosition();

            priStore = new RecordStoreWrapper(getStoreName());

            if (position == -1) {
                // Try to look up the recipe

                boolean result = RecordSearch.findRecord(recipe, priStore, serializer);

                if (!result) {
                    // A recipe that cannot be located is an error, reported with the delete
                    // message by the catch below.
                    throw new DataException();
                }

                position = recipe.getPosition();
            }

            // Bit 4 of the index is set on the placeholders searchRecipes builds for unreadable
            // records.
            if ((recipe.getIndex() & 4) == 0) {
                // Record not corrupted, decode and remove the saved recipe; if no other recipes
                // exists after this one then delete the record, otherwise save the modified
                // record

                byte[] data = serializer.removeRecipe(priStore.readRecord(position), (Recipe) recipe);

                // The first byte of the rewritten record is its remaining recipe count; at zero
                // the empty record is deleted rather than rewritten.
                if (data[0] > 0) {
                    priStore.updateRecord(data, position);
                } else {
                    priStore.deleteRecord(position);
                }

                // Check if corresponding image store exists; if not, we're done

                imgStore = new RecordStoreWrapper();

                // open returns false when no image store exists for this id; the image is removed
                // only when the store holds exactly one record.
                if (imgStore.open(imageStoreNameFor(recipe.getRecordId())) && imgStore.getRecordCount() == 1) {

                    // Check if the recipe exists in other locale-specific recipe dbs; if not then delete image

                    if (!isRecipeInOtherStore(recipe.getRecordId())) {
                        // The image is kept while another language store still holds the same
                        // recipe id.
                        imgStore.deleteRecord(imgStore.lastRecordId());
                    }
                }

                // Remove this recipe from all cookbooks

                CookbookDao cookbookDao = new CookbookDao();
                String recipeId = recipe.getRecordId();
                Vector cookbooks = cookbookDao.loadAll();
                
                Cookbook cookbook = null;
                Recipe[] oldItems = null;
                Vector items;
                
                items = new Vector(10);
                
                // Each cookbook is rebuilt without entries whose id equals recipeId; kept entries
                // end up in reverse order because the scan runs from the end.
                for (int i = cookbooks.size() - 1; i >= 0; i--) {
                    cookbook = (Cookbook)cookbooks.elementAt(i);
                    oldItems = cookbook.getRecipes();
                    
                    for (int b = oldItems.length - 1; b >= 0; b--) {
                        if (!recipeId.equals(oldItems[b].getRecordId())) {
                            items.addElement(oldItems[b]);
                        }
                    }
                    
                    // A shorter list means something was removed, and only then is the cookbook
                    // written back through insert.
                    if (items.size() < oldItems.length) {
                        Recipe[] array = new Recipe[items.size()];
                        
                        items.copyInto(array);
                        cookbook.setRecipes(array);
                        cookbookDao.insert(cookbook);
                    }
                    // items is reused across cookbooks, so it must be emptied before the next one.
                    items.removeAllElements();
                }

                // Menus and the shopping cart are cleaned last, after the recipe store and
                // cookbooks.
                new MenuDao().removeRecipe((Recipe) recipe);
                new ShoppingCartStore().removeRecipe((Recipe)recipe);
            } else {
                // Delete the record to get rid of the corrupted attribute

                priStore.deleteRecord(position);
            }
        } catch (Exception e) {
            throw new DataException(Messages.formatString("JAVA_APP_CHEF_DAO_DELETE_OPERATION_ERROR",
                    new Object[]{Messages.getString("JAVA_APP_CHEF_MM_ITEM_RECIPE")}));
        } finally {
            if (priStore != null) {
                // imgStore can only be set after priStore was opened, so it is closed inside this
                // check.
                try { priStore.closeIfStale(); } catch (Exception e) {}

                if (imgStore != null) {
                    try { imgStore.closeIfStale(); } catch (Exception ex) {}
                }
            }
        }
    }

    public void setMatchMode(int matchMode) {
        // Only 1 (all terms) and 2 (any term) are recognised by matchRecipes; with any other value
        // a recipe is kept only when no term applies.
        this.matchMode = matchMode;
    }

    public void enableWordMatch(boolean enabled) {
        wordMatch = enabled;
    }

    /**
     * Checks whether the given recipe exists in other locale-specific recipe stores.
     *
     * @param recipeId the unique ID of the recipe
     *
     * @return true if recipe was found in another store, otherwise false.
     */
    private static boolean isRecipeInOtherStore(String recipeId) {
        RecipeSerializer serializer = new RecipeSerializer();
        String[] supportedLocales = Messages.getSupportedLocales();
        String activeLocale = Settings.getInstance().getLanguage();
        // One wrapper and one probe Record carrying only the recipe id are reused for every
        // locale.
        RecordStoreWrapper store = new RecordStoreWrapper();
        Record recipe = new Record();

        recipe.setRecordId(recipeId);

        for (int i = 0; i < supportedLocales.length; i++) {
            String locale = supportedLocales[i];

            if (activeLocale.equals(locale)) {
                // Skip the active locale-specific recipe store

                continue;
            }

            try {
                // open returns false for a locale whose store does not exist, and the loop moves
                // on.
                if (store.open(storeNameFor(locale))) {
                    if (RecordSearch.findRecord(recipe, store, serializer)) {
                        // Returning inside try still runs the finally, so the store is closed
                        // before the result is returned.
                        return true;
                    }
                }
            } catch (DataException e) {
                // DataException from findRecord is passed on unchanged; other exceptions also
                // propagate, after the finally closes the store.
                throw e;
            } finally {
                // Closing on each pass lets the same wrapper open the next locale's store.
                try { store.closeIfStale(); } catch (Exception e) {}
            }
        }

        return false;
    }

    /**
     * Searches the given record store for recipes matching the given terms.
     *
     * @param store the record store to search.
     * @param fieldNames the fields to match.
     * @param searchTerms the terms to match.
     *
     * @return the recipes found, or null if none.
     */
    private Recipe[] searchRecordStore(RecordStoreWrapper store,
                                       String[] fieldNames,
                                       String[] searchTerms) {
        // Collects hits from all records; each hit gets the id of the record it came from as its
        // position.
        Vector storeItems = new Vector(10);

        try {
            RecordEnumeration enumeration = store.enumerateRecords(null);
            
            while (enumeration.hasNextElement()) {
                Recipe[] matches;
                int position = enumeration.nextRecordId();
                
                matches = this.matchRecipes(store.readRecord(position), fieldNames, searchTerms);
                
                if (matches != null) {
                    for (int i = matches.length - 1; i >= 0; i--) {
                        matches[i].setPosition(position);
                        storeItems.addElement(matches[i]);
                    }
                }
            }
            enumeration.destroy();
        } catch (RecordStoreException e) {
            // Only RecordStoreException is translated; runtime exceptions from matchRecipes reach
            // the caller as they are.
            throw new DataException();
        }

        if (storeItems.size() > 0) {
            Recipe[] result = new Recipe[storeItems.size()];
            
            storeItems.copyInto(result);
            
            return result;
        }

        return null;
    }

    /**
     * Matches serialized recipe data against the given fields and search terms.
     * Returns the matched recipes, if available.
     *
     * @param data the serialized data that potentially contains recipes that match.
     * @param fieldNames the fields to match.
     * @param searchTerms the terms to match.
     *
     * @return the matched recipes, otherwise null if no matches.
     */
    private Recipe[] matchRecipes(byte[] data, String[] fieldNames, String[] searchTerms) {
        RecipeSerializer serializer = new RecipeSerializer();
        Vector matches = new Vector(5);
        // deserializeAll yields the recipes packed into one record, which are then filtered one by
        // one.
        Recipe[] recipes = serializer.deserializeAll(data);
        
        for (int i = recipes.length - 1; i >= 0; i--) {
            String label;

            // Decode the full recipe data before matching it

            Recipe recipe = recipes[i];

            // decode fills the remaining fields from the same bytes so servings, course,
            // ingredients and the rest are available for matching.
            serializer.decode(data, recipe);

            // maxCount counts the non-null terms seen so far and matchCount those that matched;
            // each term counts at most once.
            int matchCount = 0;
            int maxCount = 0;

            // fieldNames and searchTerms are parallel arrays indexed by k, so searchTerms must be
            // at least as long as fieldNames.
            for (int k = 0; k < fieldNames.length; k++) {
                String search = searchTerms[k];

                if (search != null) {
                    maxCount++;
                    
                    String fieldName = fieldNames[k];

                    // The name field is matched for every recipe, whether or not it is flagged
                    // searchable.
                    if (fieldName.equals("name")) {
                        if (wordMatch) {
                            String[] labels;
                            // Example: label "Apple Pie" with term "pie" matches in word mode,
                            // while "App" matches only in substring mode.
                            int j = (labels = StringUtils.split(recipe.getLabel(), ' ')).length - 1;
                            
                            do {
                                // This check covers a label that splits into no words.
                                if (j < 0) break;

                                label = labels[j];

                                if (search.equalsIgnoreCase(label)) {
                                    matchCount++;
                                    break;
                                }
                            } while (--j >= 0);
                        } else {
                            if (StringUtils.indexOfIgnoreCase(recipe.getLabel(), search) != -1) {
                                matchCount++;
                            }
                        }
                    }

                    // Only match searchable recipes

                    if ((recipe.getIndex() & 1) != 0) {
                        // Example: term "4" matches a recipe with four servings; a non-numeric
                        // term throws NumberFormatException out of this method.
                        if (fieldName.equals("serving") &&
                            recipe.getServings() == Integer.parseInt(search)) {

                            matchCount++;
                        } else if (fieldName.equals("preparationMethod") &&
                                   StringUtils.indexOfIgnoreCase(recipe.getPreparationMethod(), search) != -1) {

                            matchCount++;
                        } else if (fieldName.equals("course") &&
                                   search.equalsIgnoreCase(recipe.getCourse())) {

                            matchCount++;
                        } else if (fieldName.equals("cuisine") &&
                                   search.equalsIgnoreCase(recipe.getCuisine())) {

                            matchCount++;
                        } else if (fieldName.equals("season") &&
                                   search.equalsIgnoreCase(recipe.getSeason())) {

                            matchCount++;
                        } else if (fieldName.equals("ingredient")) {
                            Ingredient[] ingredients;
                            
                            // The scan stops at the first ingredient whose name contains the term.
                            for (int j = (ingredients = recipe.getIngredients()).length - 1; j >= 0; j--) {
                                if (StringUtils.indexOfIgnoreCase(ingredients[j].getName(), search) != -1) {
                                    matchCount++;
                                    break;
                                }
                            }
                        } else if (fieldName.equals("diet")) {
                            Ingredient[] ingredients;
                            boolean match = false;
                            
                            ingredients = recipe.getIngredients();
                            
                            // Every entry of searchTerms, not only this field's term, is tried
                            // against each ingredient name; match records whether any is
                            // contained.
                            for (int j = 0; j < searchTerms.length; j++) {
                                for (int b = 0; b < ingredients.length; b++) {
                                    if (StringUtils.indexOfIgnoreCase(
                                        ingredients[b].getName(), searchTerms[j]) != -1) {

                                        match = true;
                                        break;
                                    }
                                }
                            }
                            
                            // low_carb counts when some term occurs in an ingredient name, low_fat
                            // when none does; other values never count.
                            if (search.equals("low_carb") && match) {
                                matchCount++;
                            } else if (search.equals("low_fat") && !match) {
                                matchCount++;
                            }
                        } else if (fieldName.equals("veg_diet")) {
                            Ingredient[] ingredients;
                            boolean match = false;
                            
                            ingredients = recipe.getIngredients();
                            
                            for (int j = 0; j < searchTerms.length; j++) {
                                for (int b = 0; b < ingredients.length; b++) {
                                    // Here each ingredient name is searched for inside each term,
                                    // the reverse of the diet check, and the field counts only
                                    // when no name occurs in any term.
                                    if (StringUtils.indexOfIgnoreCase(searchTerms[j], ingredients[b].getName()) != -1) {
                                        match = true;
                                        break;
                                    }
                                }
                            }
                            
                            if (!match) {
                                matchCount++;
                            }
                        }
                    }

                    // In "or" mode a single match is enough. Otherwise stop at the first
                    // term that did not match

                    if (matchMode == 2) {
                        // In mode 2 the recipe is added at its first matching term, and the final
                        // check cannot add it again because maxCount is then above zero.
                        if (matchCount > 0) {
                            matches.addElement(recipe);
                            break;  // Save time
                        }
                    } else if (maxCount > 0) {
                        // In any other mode a term that missed ends the scan, leaving matchCount
                        // below maxCount so mode 1 drops the recipe.
                        if (matchCount < maxCount) {
                            break;  // Save time
                        }
                    }
                }
            }

            // Add recipe when there were no terms, or all terms matched in "and" mode

            if (maxCount == 0 || (matchMode == 1 && matchCount == maxCount)) {
                // Example in mode 1: name and course terms that both match give 2 of 2 and the
                // recipe is kept; if course misses, the loop stopped at 1 of 2.
                matches.addElement(recipe);
            }
        }

        // null rather than an empty array signals no matches, which searchRecordStore checks for.
        if (matches.size() > 0) {
            Recipe[] result = new Recipe[matches.size()];

            matches.copyInto(result);

            return result;
        }

        return null;
    }

}
