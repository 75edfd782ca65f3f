/*
 * Loads bundled recipe, cookbook and recipe-image resources into record stores the first time they
 * are needed. resetStores checks four stores and deletes any that fail to read. hasResources
 * reports whether an import would have anything to copy. The import methods act only when their
 * store cannot be opened. Each resource holds a signed short count followed by entries, and each
 * entry starts with an unsigned short length. Recipe entries are packed up to five per record,
 * while each cookbook entry gets its own record.
 */
package unnamed;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;
import com.sonyericsson.app.mchef.model.DataException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Imports recipes and cookbooks from application resources.
 * 
 */
public final class RecipeImporter {

	/** MIDlet reference. */
	private final MIDlet midlet = MobileChefMIDlet.getMIDlet();
	

	/**
	 * Checks if all records can be read.
	 * Invalid stores are deleted.
	 * 
	 * @return true if the recipe and cookbook stores were valid
	 */
	public static boolean resetStores() {
        // One wrapper is reused for all four checks. Each check is closed with closeIfStale before
        // the next store is opened.
        RecordStoreWrapper store = new RecordStoreWrapper();

		// A store that cannot be opened is not checked and counts as valid.
		boolean recipesOk = true;
		String recipeStoreName = RecipeDao.getStoreName();
		if (store.open(recipeStoreName)) {
			try {
				// Any exception while reading the records marks this store as invalid.
				store.enumerateRecords(null);
			} catch (Exception ex) {
				recipesOk = false;
	        } finally {
	            try {
	                store.closeIfStale();
	            } catch (RecordStoreException ex) {
	            }
			}
		}

		boolean cookbooksOk = true;
		String cookbookStoreName = CookbookDao.getDefaultStoreName();
		if (store.open(cookbookStoreName)) {
			try {
				store.enumerateRecords(null);
			} catch (Exception ex) {
				cookbooksOk = false;
	        } finally {
	            try {
	                store.closeIfStale();
	            } catch (RecordStoreException ex) {
	            }
			}
		}

		boolean menusOk = true;
		String menuStoreName = MenuDao.getStoreName();
		if (store.open(menuStoreName)) {
			try {
				store.enumerateRecords(null);
			} catch (Exception ex) {
				menusOk = false;
	        } finally {
	            try {
	                store.closeIfStale();
	            } catch (RecordStoreException ex) {
	            }
			}
		}

		boolean cartOk = true;
		String cartStoreName = ShoppingCartStore.getStoreName();
		if (store.open(cartStoreName)) {
			try {
				store.enumerateRecords(null);
			} catch (Exception ex) {
				cartOk = false;
	        } finally {
	            try {
	                store.closeIfStale();
	            } catch (RecordStoreException ex) {
	            }
			}
		}

		if (!recipesOk || !cookbooksOk || !menusOk || !cartOk) {
			// Everything is closed first, because RecordStore.deleteRecordStore throws if a store
			// is still open. That failure would be swallowed, and the store would survive.
			RecordStoreWrapper.closeAll();
		}
		if (!recipesOk) {
			try {
				RecordStore.deleteRecordStore(recipeStoreName);
			} catch (RecordStoreException ex) {
			}
		}
		// A bad recipe store also removes the cookbook, menu and cart stores, so that none of them
		// stays without its recipes.
		if (!cookbooksOk || !recipesOk) {
			try {
				RecordStore.deleteRecordStore(cookbookStoreName);
			} catch (RecordStoreException ex) {
			}
		}
		if (!menusOk || !recipesOk) {
			try {
				RecordStore.deleteRecordStore(menuStoreName);
			} catch (RecordStoreException ex) {
			}
		}
		if (!cartOk || !recipesOk) {
			try {
				RecordStore.deleteRecordStore(cartStoreName);
			} catch (RecordStoreException ex) {
			}
		}

		// Menu and cart problems lead to deletion but do not affect the result. A corrupt menu
		// store alone still returns true.
		return (recipesOk && cookbooksOk);
	}
	

	/**
	 * Checks if recipes or cookbooks still have to be copied into
	 * their RecordStores
	 * @return Returns True if a store is absent and its resource exists
	 */
	public final boolean hasResources() {
		RecordStoreWrapper store = new RecordStoreWrapper();
		String lang = Settings.getInstance().getLanguage();
		InputStream recipeIn = null;
		try {
			// A store that cannot be opened counts as missing. The resource name depends on the
			// language, so "en" gives "/recipes/recipes-en.bin".
			if (!store.open(RecipeDao.getStoreName())) {
				recipeIn = getClass().getResourceAsStream(
				        "/recipes/recipes-" + lang + ".bin");
				if (recipeIn != null) {
					// The finally block still runs after this return, so the probe stream is
					// closed.
					return true;
				}
			}
		} finally {
			if (recipeIn != null) {
				try {
					recipeIn.close();
				} catch (IOException ex) {
				}
			}
			try {
				store.closeIfStale();
			} catch (RecordStoreException ex) {
			}
		}
		try {
			// The cookbook store is checked only if the recipe check found nothing to import.
			if (!store.open(CookbookDao.getDefaultStoreName())) {
				recipeIn = getClass().getResourceAsStream(
				        "/cookbooks/cookbooks-" + lang + ".bin");
				if (recipeIn != null) {
					return true;
				}
			}
		} finally {
			if (recipeIn != null) {
				try {
					recipeIn.close();
				} catch (IOException ex) {
				}
			}
			try {
				store.closeIfStale();
			} catch (RecordStoreException ex) {
			}
		}
		return false;
	}

	/** 
	 * Imports recipes and photos to record stores.
	 * 
	 * @throws DataException if an error occurs
	 */
	public final void importRecipes() throws DataException {
        RecordStoreWrapper store = new RecordStoreWrapper();

        // Recipes and their images are imported only when the recipe store cannot be opened. An
        // existing store is just closed.
        if (!store.open(RecipeDao.getStoreName())) {
            // Importing recipes the first time
            String locale = Settings.getInstance().getLanguage();
            // The flag true selects the recipe packing in importResource.
            importResource("/recipes/recipes-" + locale + ".bin", true);
            importRecipeImages();
        } else {
            try {
                store.closeIfStale();
            } catch (RecordStoreException ex) {}
        }
	}

	/**
	 * Imports cookbooks to a record store.
	 * 
	 * @throws DataException if an error occurs
	 */
	public final void importCookbooks() throws DataException {
        RecordStoreWrapper store = new RecordStoreWrapper();

        // The import runs only when the cookbook store cannot be opened. The flag false stores one
        // record per entry.
        if (!store.open(CookbookDao.getDefaultStoreName())) {
            // Importing cookbooks the first time
            String locale = Settings.getInstance().getLanguage();
            importResource("/cookbooks/cookbooks-" + locale + ".bin", false);
        } else {
            try {
                store.closeIfStale();
            } catch (RecordStoreException ex) {}
        }
    }

	/**
	 * Imports recipe images to record stores.
	 * 
	 * @throws DataException if an error occurs
	 */
	private void importRecipeImages() throws DataException {
    	// The property holds image ids separated by commas. Each id names both a store and a
    	// resource.
    	String keys = midlet.getAppProperty("mobile_chef_recipes_images");
    	String[] photoIds = StringUtils.split(keys, ',');

        InputStream photoIn;
        byte[] photoData;

        RecordStoreWrapper store = new RecordStoreWrapper();

        // Access the file in jar and save it to a record store
        for (int i = 0; i < photoIds.length; ++i) {
            System.gc();
            try {
                String storeName = "rc-img@" + photoIds[i] + ".jpg";

                // Check if file is already loaded
                if (!store.open(storeName)
                        || store.getRecordCount() <= 0) {

                    // A store that is missing or has no records is refilled. A store that already
                    // holds a record is skipped.
                    store = new RecordStoreWrapper(storeName);
                    photoIn = midlet.getClass().getResourceAsStream(
                            "/rec_images/" + storeName);
                    // A missing image resource is skipped without an error.
                    if (photoIn != null) {
                        photoData = ContentDownloader.readContent(photoIn, -1);
                        photoIn.close();
                        store.addRecord(photoData);
                    }
                }

            } catch (RecordStoreFullException ex) {
                // The first failing image stops the loop. A full store gives a localized message,
                // and any other exception passes on its own message.
                throw new DataException(Messages.getString(
                		"JAVA_APP_CHEF_UC01_COULD_NOT_SAVE_RECIPE"));
            } catch (Exception ex) {
                throw new DataException(ex.getMessage());
            } finally {
                try {
                    // Each image's store is closed in its own iteration, even when that iteration
                    // fails.
                    store.closeIfStale();
                } catch (RecordStoreException ex) {
                }
                System.gc();
            }
        }
    }

	/** 
	 * Imports records from a resource file to the recipe or cookbook record store.
	 * 
	 * @throws DataException if an error occurs
	 */
	private void importResource(String fileName, boolean recipe) throws DataException {
		InputStream resIn = midlet.getClass().getResourceAsStream(fileName);
		// A missing resource returns quietly, and no store is created.
		if (resIn == null) {
			return;
		}
		// The recipe buffer starts larger because it gathers up to five entries before each write.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				recipe ? 10240 : 1024);
		DataOutputStream dos = new DataOutputStream(bos);

		DataInputStream dis = new DataInputStream(resIn);
        RecordStoreWrapper store = null;
	    try {
	    	// Decrease to save memory
			System.gc();
		    // The count is read as a signed short, so a zero or negative count writes nothing.
		    int limit = dis.readShort();
			// The buffer grows to fit an entry longer than 2048 bytes and is never shrunk.
			byte[] buff = new byte[2048];
			int len;
			// A value of -1 means no recipe group is open. Otherwise it counts the entries in the
			// current group.
			int r = -1;
			for (int i = 0; i < limit; ++i) {
			    len = dis.readUnsignedShort();
				if (len > buff.length) {
					buff = new byte[len];
				}
				dis.readFully(buff, 0, len);
			    if (recipe) {
			    	if (r == -1) {
				    	// The first entry of a group writes a placeholder count byte of 0, which
				    	// is replaced before the record is saved.
				    	dos.writeByte(r + 1);
				    	r = 0;
			    	}
			    	++r;
			    	dos.writeShort(len);
			    	dos.write(buff, 0, len);
			    	// Up to five recipes are stored per record
			    	if (r == 5 || (i+1) == limit) {
			    		// A group is saved after five entries or at the final entry. With 12
			    		// entries the records hold 5, 5 and 2 entries, each starting with that
			    		// count.
			    		byte[] temp = bos.toByteArray();

			    		temp[0] = (byte) r;
					    r = -1;

			    		if (store == null) {
			    			// The store is created only when the first record is ready, so an
			    			// empty resource leaves no store.
			    			store = new RecordStoreWrapper(RecipeDao.getStoreName());
			    		}
			    		store.addRecord(temp);
			    		bos.reset();
			    	}
			    } else {
			    	if (store == null) {
		    			store = new RecordStoreWrapper(CookbookDao.getDefaultStoreName());
			    	}
			    	// A cookbook record holds the entry's bytes only, with no length prefix.
			    	dos.write(buff, 0, len);
		    		store.addRecord(bos.toByteArray());
			    	bos.reset();
			    }
			}
		} catch (RecordStoreFullException ex) {
			// A full store is reported with a message that matches the kind of record being saved.
			if (recipe) {
				throw new DataException(Messages.getString(
						"JAVA_APP_CHEF_UC01_COULD_NOT_SAVE_RECIPE"));
			} else {
				throw new DataException(Messages.getString(
						"JAVA_APP_CHEF_UC10_COULD_NOT_SAVE_COOKBOOK"));
			}
		} catch (Exception ex) {
			// Any other failure, including a short or truncated resource, is rethrown with its own
			// message.
			throw new DataException(ex.getMessage());
        } finally {
			if (resIn != null) {
				try {
					resIn.close();
				} catch (IOException ex) {
				}
			}
			try {
				// The store is null when no record was written, so it is closed only when one
				// exists.
				if (store != null) {
					store.closeIfStale();
				}
			} catch (RecordStoreException ex) {
			}
			System.gc();
		}
    }
}
