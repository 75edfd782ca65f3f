/*
 * Stores shopping carts as serialized GroupedItem records in a record store named after the
 * current language. Each operation opens a RecordStoreWrapper and calls closeIfStale in finally. A
 * record's position holds its record id, and -1 means not yet stored. removeRecipe reads the carts
 * through loadCarts, edits only the first cart, and rewrites it. loadCarts also resolves every
 * cart item through the recipe DAO.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreFullException;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;

/**
 * Implementation of persistence layer for managing user shopping cart objects.
 */
public final class ShoppingCartStore implements ChefModel {
	private GroupedItemSerializer serializer = new GroupedItemSerializer();

	private RecipeDao recipeStore;

	/**
	 * For example, language "en" gives "sc-en", so carts saved under one language are not seen
	 * after switching to another.
	 */
	public static String getStoreName() {
		return "sc-" + Settings.getInstance().getLanguage();
	}

	public Record insert(Record element) throws DataException {
		RecordStoreWrapper store = null;
		try {
			store = new RecordStoreWrapper(getStoreName());
			if (element.getPosition() != -1) {
				store.updateRecord(serializer.serialize(element), element.getPosition());
			}
			else {
				// The id from nextRecordId is stored in the element before it is serialized, so
				// the saved bytes carry that id.
				element.setPosition(store.nextRecordId());
				store.addRecord(serializer.serialize(element));
			}
		} catch (RecordStoreFullException e) {
			throw new DataException(Messages
					.getString("JAVA_APP_CHEF_UC09_COULD_NOT_SAVE_SCART"));
		} catch (Exception e) {
			throw new DataException(Messages
					.formatString("JAVA_APP_CHEF_DAO_SAVE_OPERATION_ERROR", new Object[] {Messages
							.getString("JAVA_APP_CHEF_MM_ITEM_SHOPPING_CART")}));
		}
		finally {
			if (store != null) {
				try {
					store.closeIfStale();
				} catch (Exception e) {
					throw new DataException(Messages
							.getString("JAVA_APP_CHEF_UC09_COULD_NOT_SAVE_SCART"));
				}
			}
		}
		return element;
	}

	/**
	 * Stores nothing; insert with a position other than -1 performs the update instead.
	 */
	public Record update(Record element) {
		return null;
	}

	public void delete(Record element) throws DataException {
		RecordStoreWrapper store = null;
		try {
			store = new RecordStoreWrapper(getStoreName());
			// Needs the position the record was stored or loaded with.
			store.deleteRecord(element.getPosition());
		} catch (Exception e) {
			throw new DataException(Messages
					.formatString("JAVA_APP_CHEF_DAO_DELETE_OPERATION_ERROR", new Object[] {Messages
							.getString("JAVA_APP_CHEF_MM_ITEM_SHOPPING_CART")}));
		}
		finally {
			if (store != null) {
				try {
					store.closeIfStale();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * For example, a cart holding A and B with recipe "b" removes B, because ids are compared
	 * ignoring case. The cart is deleted and re-inserted as a new GroupedItem that carries only
	 * the remaining items. If no items remain, no cart is re-created.
	 */
	public synchronized void removeRecipe(Recipe recipe) throws DataException {
		String recipeId = recipe.getRecordId();
		Vector carts = loadCarts();
		GroupedItem cart = null;
		Record[] recipes = null;
		Vector newRecipes = new Vector();
		if (carts.size() > 0) {
			cart = (GroupedItem) carts.elementAt(0);
			recipes = cart.getItems();
			// A cart with no items leaves the store untouched.
			if (recipes == null) {
				return;
			}
			for (int j = 0; j < recipes.length; j++) {
				if (!recipeId.equalsIgnoreCase(recipes[j]
						.getRecordId())) {
					newRecipes.addElement(recipes[j]);
				}
			}
			delete(cart);
			if (newRecipes.size() > 0) {
				cart = new GroupedItem();
				recipes = new Record[newRecipes.size()];
				newRecipes.copyInto(recipes);
				cart.setItems(recipes);
				insert(cart);
			}
		}
	}

	public Vector loadCarts() {
		recipeStore = DaoFactory.getInstance().createIngredientStore();
		RecordStoreWrapper store = null;
		Vector result = new Vector();
		try {
			store = new RecordStoreWrapper(getStoreName());
			RecordEnumeration enumeration = store.enumerateRecords(null);
			while (enumeration.hasNextElement()) {
				GroupedItem cart = new GroupedItem();
				int recordIndex = enumeration.nextRecordId();
				try {
					byte[] data = store.readRecord(recordIndex);
					serializer.decode(data, cart);
				} catch (Exception e) {
					cart.setPosition(recordIndex);
					cart.setLabel(Messages.getString("JAVA_APP_CHEF_UC02_RECIPE_ERROR"));
					cart.setIndex(4);
				}
				Record[] recipes = cart.getItems();
				if (recipes != null) {
					for (int i = 0; i < recipes.length; i++) {
						recipeStore.loadRecipe(recipes[i]);
					}
				}
				result.addElement(cart);
			}
		} catch (Exception e) {
			// Any failure, including one from loadRecipe, is reported as a generic search error.
			throw new DataException(Messages
					.formatString("JAVA_APP_CHEF_DAO_SEARCH_OPERATION_ERROR", new Object[] {Messages
							.getString("JAVA_APP_CHEF_MM_ITEM_SHOPPING_CART")}));
		}
		finally {
			if (store != null) {
				try {
					store.closeIfStale();
				} catch (Exception e) {}
			}
		}
		return result;
	}
}
