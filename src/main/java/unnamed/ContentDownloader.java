package unnamed;

import com.sonyericsson.app.mchef.midlet.MobileChefMIDlet;
import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSearch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class is responsible for communicating with the server and downloading
 * data. It has the logic for downloading files from the server.
 * 
 */
public final class ContentDownloader {
  /** The connection with the server */
  private static HttpConnection connection;

  /** Stream with the data from the server */
  private static InputStream responseStream;

  /** Flag to indicate if the operation was cancelled */
  private static volatile boolean cancelled;

  /** Stores the actual xml handler that is currently running */
  private static XmlHandler handler;

  /**
   * Open the connection with the server
   * 
   * @param file the name of the file in the server
   * @throws MessageException when connecting with the server fails
   */
  private static void openConnection(String file) {
    try {
      String serverUrl = MobileChefMIDlet.getMIDlet()
          .getAppProperty("mobile_chef_server_url");

      connection = (HttpConnection) Connector.open(serverUrl + file);
    } catch (Exception e) {
      // Any failure, including a missing or bad server URL, surfaces as the same connection
      // message.
      throw new MessageException(Messages
          .getString("JAVA_APP_CHEF_COULD_NOT_CONN_TO_SERVER"));
    }
  }

  /**
   * Downloads a recipe from the server and saves it
   * 
   * @param recipeId the id of the recipe
   * @param desiredPosition the desired position for the recipe, ignored if -1
   * @param language the language of the recipe
   * @return the downloaded recipe, or null if it was not found or the
   *         operation was cancelled
   * @throws MessageException when downloading the file fails
   */
  public static Recipe downloadRecipe(String recipeId, int desiredPosition,
      String language) {
    handler = new RecipeXmlHandler();

    try {
      // Open the connection
      String fileName = "rc-" + language + "@" + recipeId + ".xml";
      openConnection("/recipes/" + fileName);
      // Only 404 returns null; other error codes go on to read and parse the body.
      if (connection.getResponseCode() == HttpConnection.HTTP_NOT_FOUND) {
        return null;
      }

      // Download the file XML file
      responseStream = connection.openInputStream();
      // The body is read fully into memory so the connection can be closed before parsing and
      // saving. A negative length reads to end of stream.
      byte[] raw = readContent(responseStream,
          connection.getLength());
      closeConnection();

      // parse() reads the responseStream field, so it must point at the buffered bytes.
      responseStream = new ByteArrayInputStream(raw);

      // Parse the file
      parse(handler);

      // The flag is never cleared here; once set, every later download returns null after parsing
      // until resetCancel() is called.
      if (cancelled) {
        return null;
      }

      // Get the parsing results
      Recipe recipe = (Recipe) handler.getResult();

      // -1 keeps the position that came from the parsed XML.
      if (desiredPosition != -1) {
        recipe.setPosition(desiredPosition);
      }

      // Save the downloaded recipe
      RecipeDao store = DaoFactory.getInstance().createIngredientStore();
      store.saveRecipe(recipe);

      return recipe;
    } catch (Exception e) {
      // Every failure, including parse and store errors, is replaced by this one message.
      throw new MessageException(Messages
          .getString("JAVA_APP_CHEF_UC05_COULD_NOT_DOWN_RECIPE"));
    } finally {
      closeConnection();
    }
  }

  /**
   * Downloads a cookbook with all its recipes.
   * 
   * @param cookbookId the id of the cookbook
   * @param desiredPosition the desired position of the cookbook, ignored if -1
   * @param language the current language
   * @return the downloaded cookbook
   */
  public static Cookbook downloadCookbook(String cookbookId, int desiredPosition,
      String language) {
    RecordStoreWrapper cookbookStore = null;
    RecordStoreWrapper recipeStore = null;
    handler = new CookbookXmlHandler();

    try {
      // Open the cookbook store.
      cookbookStore = new RecordStoreWrapper(CookbookDao
          .buildStoreName(language));

      // Open the connection
      String cookbookUrl = "cb-" + language + "@" + cookbookId + ".xml";
      openConnection("/cookbooks/" + cookbookUrl);
      if (connection.getResponseCode() == HttpConnection.HTTP_NOT_FOUND) {
        return null;
      }

      // Download the file XML file
      responseStream = connection.openInputStream();
      byte[] raw = readContent(responseStream,
          connection.getLength());
      closeConnection();

      responseStream = new ByteArrayInputStream(raw);

      // Parse the file
      parse(handler);

      if (cancelled) {
        return null;
      }

      // Get the parsing results
      Cookbook cookbook = (Cookbook) handler.getResult();

      // Download the recipe links
      Recipe[] recipes = cookbook.getRecipes();
      // With no recipe links the cookbook is still saved.
      if (recipes != null) {
        RecipeSerializer matcher = new RecipeSerializer();

        recipeStore = new RecordStoreWrapper(RecipeDao
            .storeNameFor(language));

        String currentLanguage = Settings.getInstance().getLanguage();

        // First download the recipes and then update the cookbook with the
        // downloaded recipes
        for (int i = recipes.length - 1; i >= 0; i--) {
          Record recipe = recipes[i];
          // Downloads when the recipe is not stored locally, or when bit value 2 is set, which the
          // sync methods set on new or changed records.
          boolean updating = RecordSearch.findRecord(recipe, recipeStore,
              matcher);
          if (!updating || ((recipe.getIndex() & 2) != 0)) {
            Recipe resultRecipe = downloadRecipe(recipe.getRecordId(),
                updating ? recipe.getPosition() : -1, language);
            // A missing or cancelled recipe aborts the whole cookbook. Recipes saved before it
            // stay saved.
            if (resultRecipe == null) {
              throw new DataException();
            }

            // Images are only downloaded for the current language
            if (currentLanguage.equals(language)) {
              // The result is ignored: a non-200 image response returns null and does not abort,
              // but an exception does.
              downloadImage(recipe.getRecordId());
            }
          }
        }
      }

      if (desiredPosition != -1) {
        cookbook.setPosition(desiredPosition);
      }

      // Save the downloaded cookbook
      CookbookDao store = DaoFactory.getInstance().createRecipeStore();
      // The cookbook is stored only after all its recipes succeeded.
      store.insert(cookbook);

      return cookbook;
    } catch (Exception e) {
      throw new MessageException(Messages
          .getString("JAVA_APP_CHEF_UC11_COULD_NOT_DOWN_COOKBOOK"));
    } finally {
      closeConnection();
      // Each store is closed in its own try so one failure neither skips the other nor hides the
      // original exception.
      try {
        if (cookbookStore != null) {
          cookbookStore.closeIfStale();
        }
      } catch (Exception ignore) {
      }
      try {
        if (recipeStore != null) {
          recipeStore.closeIfStale();
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Syncs the recipes with the server
   * 
   * @param syncRecipes the recipes that have to be synced with the server
   * @param summaries the summaries of the new or modified recipes
   * @throws DataException when a DB operation fails
   * @return whether any summary of a new or modified recipe was added
   */
  private static boolean syncRecipes(Recipe[] syncRecipes,
      Vector summaries) throws DataException {
    Recipe[] recipes;
    RecipeDao store = DaoFactory.getInstance().createIngredientStore();

    // Compare the new versions with the old versions
    recipes = store.searchRecipes(null, null);

    boolean userResolve = false;

    // Records handled before a cancel stay saved.
    for (int i = syncRecipes.length - 1; i >= 0; i--) {
      if (cancelled) {
        break;
      }

      Record serverRecipe = syncRecipes[i];
      String serverId = serverRecipe.getRecordId();
      // The summary holds the version as a decimal string; a non-numeric one throws
      // NumberFormatException, which is not caught here.
      long serverVersion = Long.parseLong(serverRecipe.getSummary().trim());
      Record localRecipe = null;

      boolean found = false;
      for (int j = recipes.length - 1; j >= 0; j--) {
        if (recipes[j].getRecordId().equals(serverId)) {
          localRecipe = recipes[j];
          found = true;
          break;
        }
      }

      if (!found) {
        // The recipe is not saved locally yet
        localRecipe = serverRecipe;
        // Value 2 clears bit value 1 and marks the record for download in downloadCookbook().
        localRecipe.setIndex(2);
        Record summary = store.saveRecipe(localRecipe);
        summaries.addElement(summary);
        userResolve = true;

        continue;
      }

      long localVersion = Long.parseLong(localRecipe.getSummary().trim());
      // Any difference counts as a change here, while cookbooks only update when the server
      // version is higher.
      if (localVersion != serverVersion) {
        // The recipe was changed.
        store.loadRecipe(localRecipe);
        localRecipe.setSummary(serverVersion + "");

        // Save it in the device
        if ((localRecipe.getIndex() & 1) != 0) {
          localRecipe.setIndex(3);
          Record summary = store.saveRecipe(localRecipe);
          summaries.addElement(summary);
          userResolve = true;
        } else {
          localRecipe.setIndex(2);
          store.saveRecipe(localRecipe);
        }
      }
    }

    return userResolve;
  }

  /**
   * Syncs the cookbooks with the server
   * 
   * @param syncCookbooks the cookbooks that have to be synced with the server
   * @param summaries the summaries of the new or modified cookbooks
   * @throws DataException when a DB operation fails
   * @return whether any summary of a new or modified cookbook was added
   */
  private static boolean syncCookbooks(Cookbook[] syncCookbooks,
      Vector summaries) throws DataException {
    Cookbook[] cookbooks;
    boolean userResolve = false;
    CookbookDao store = DaoFactory.getInstance().createRecipeStore();

    // Compare the new versions with the old versions
    Vector cookbooksVector = store.loadAll();
    cookbooks = new Cookbook[cookbooksVector.size()];
    cookbooksVector.copyInto(cookbooks);

    for (int i = syncCookbooks.length - 1; i >= 0; i--) {
      if (cancelled) {
        break;
      }

      Record serverCookbook = syncCookbooks[i];
      String serverId = serverCookbook.getRecordId();
      long serverVersion = Long
          .parseLong(serverCookbook.getSummary().trim());
      Record localCookbook = null;

      boolean found = false;
      for (int j = cookbooks.length - 1; j >= 0; j--) {
        if (cookbooks[j].getRecordId().equals(serverId)) {
          localCookbook = cookbooks[j];
          found = true;
          break;
        }
      }

      if (!found) {
        // The cookbook is not saved locally yet
        localCookbook = serverCookbook;
        localCookbook.setIndex(2);
        Record summary = store.insert(localCookbook);
        summaries.addElement(summary);
        userResolve = true;

        continue;
      }

      long localVersion = Long.parseLong(localCookbook.getSummary().trim());
      if (localVersion < serverVersion) {
        // The cookbook was changed.
        store.update(localCookbook);
        localCookbook.setSummary(serverVersion + "");

        // Save it in the device
        if ((localCookbook.getIndex() & 1) != 0) {
          localCookbook.setIndex(3);
          Record summary = store.insert(localCookbook);
          summaries.addElement(summary);
          userResolve = true;
        } else {
          localCookbook.setIndex(2);
          store.insert(localCookbook);
        }
      }
    }

    return userResolve;
  }

  /**
   * Downloads the recipe's list from the server and syncs with the local one
   * 
   * @param language the language of the recipes to download
   * @throws MessageException when a server operation fails
   * @return the summaries of the new or modified recipes
   */
  public static Vector downloadRecipeList(String language) {
    Recipe[] recipes;

    try {
      handler = new RecipeParser();

      // Open the connection
      String fileName = "rcMETA-" + language + ".xml";
      openConnection("/RecipesMetadata/" + fileName);

      // Download the file xml file
      responseStream = connection.openInputStream();
      byte[] raw = readContent(responseStream,
          connection.getLength());
      closeConnection();

      responseStream = new ByteArrayInputStream(raw);

      // Parse the file
      parse(handler);
    } catch (Exception e) {
      throw new MessageException(Messages
          .getString("JAVA_APP_CHEF_UC05_COULD_NOT_DOWN_RECIPE_LIST"));
    } finally {
      closeConnection();
    }

    // Checked outside the try, and sync errors below are not converted to MessageException. Null
    // means either cancelled or nothing to report.
    if (cancelled) {
      return null;
    }

    // Get the parsing results
    recipes = (Recipe[]) handler.getResult();

    Vector summaries = new Vector();

    if (syncRecipes(recipes, summaries)) {
      return summaries;
    }
    return null;
  }

  /**
   * Downloads the cookbooks list from the server and syncs with the local one
   * 
   * @param language the language of the cookbooks to download
   * @throws MessageException when a server operation fails
   * @return the summaries of the new or modified cookbooks
   */
  public static Vector downloadCookbookList(String language) {
    Cookbook[] cookbooks;

    try {
      handler = new CookbookListParser();

      // Open the connection
      String fileName = "cbMETA-" + language + ".xml";
      openConnection("/CookbooksMetadata/" + fileName);

      // Download the file xml file
      responseStream = connection.openInputStream();
      byte[] raw = readContent(responseStream,
          connection.getLength());
      closeConnection();

      responseStream = new ByteArrayInputStream(raw);

      // Parse the file
      parse(handler);
    } catch (Exception e) {
      throw new MessageException(Messages
          .getString("JAVA_APP_CHEF_UC11_COULD_NOT_DOWN_COOKBOOK_LIST"));
    } finally {
      closeConnection();
    }

    if (cancelled) {
      return null;
    }

    // Get the parsing results
    cookbooks = (Cookbook[]) handler.getResult();

    Vector summaries = new Vector();

    if (syncCookbooks(cookbooks, summaries)) {
      return summaries;
    }
    return null;
  }

  /**
   * Download an image from the server
   * 
   * @param id the identifier of the image
   */
  public static Image downloadImage(String id) {
    RecordStoreWrapper imageStore = null;

    try {
      String imageStoreName = RecipeDao.imageStoreNameFor(id);

      // Open the connection
      openConnection("/Images/" + imageStoreName);
      // Any status other than 200 returns null, unlike recipes, where only 404 does.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
        return null;
      }

      // Download the image
      responseStream = connection.openInputStream();

      byte[] imageBytes = readContent(responseStream,
          connection.getLength());

      // Save the image in the local store
      imageStore = new RecordStoreWrapper(imageStoreName);
      // The store is meant to hold one image. A single existing record is overwritten; with zero
      // or several records a new one is appended.
      if (imageStore.getRecordCount() == 1) {
        imageStore.updateRecord(imageBytes, imageStore.lastRecordId());
      } else {
        imageStore.addRecord(imageBytes);
      }

      // The bytes are already stored, so data that fails to decode here stays in the store.
      return Image.createImage(imageBytes, 0, imageBytes.length);
    } catch (Exception e) {
      throw new MessageException("Error downloading the image");
    } finally {
      closeConnection();
      try {
        if (imageStore != null) {
          imageStore.closeIfStale();
        }
      } catch (Exception ignore) {
      }
    }
  }

  /**
   * Reads a response body or resource to its end, or up to the declared
   * length if it is known
   * 
   * @param input the stream with the response body or resource
   * @param length the declared length, or a negative value if unknown
   * @return the bytes read
   * @throws IOException when reading fails or the body is shorter than declared
   */
  static byte[] readContent(InputStream input, long length)
      throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[1024];
    long remaining = length;
    // With a known length the loop stops exactly there, without reading further. A length of 0
    // returns an empty array without reading.
    while (length < 0 || remaining > 0) {
      int max = chunk.length;
      if (length >= 0 && remaining < max) {
        // The cast cannot overflow because remaining is below 1024 here.
        max = (int) remaining;
      }
      int read = input.read(chunk, 0, max);
      if (read == -1) {
        // A stream that ends before the declared length is an error, not a short result.
        if (length >= 0) {
          throw new EOFException();
        }
        break;
      }
      buffer.write(chunk, 0, read);
      remaining -= read;
    }
    return buffer.toByteArray();
  }

  /**
   * Parses an XML stream given the handler
   * 
   * @param xmlHandler the handler for the document
   * @throws MessageException when there is an error in the parsing process
   */
  private static void parse(XmlHandler xmlHandler) throws MessageException {
    // Only these three exceptions are mapped; runtime exceptions from the handler pass through.
    try {
      xmlHandler.parse(responseStream);
    } catch (IOException e) {
      throw new MessageException("Error receiving the xml file");
    } catch (SAXException e) {
      throw new MessageException("Error parsing the xml file");
    } catch (ParserConfigurationException e) {
      throw new MessageException("Error in the parser configuration");
    }
  }

  /**
   * Closes the connection with the server
   */
  private static void closeConnection() {
    // The fields are not cleared, so a later call closes the same objects again. Close errors are
    // ignored so cleanup never hides the real failure.
    try {
      if (responseStream != null) {
        responseStream.close();
      }
    } catch (IOException ignore) {
    }
    try {
      if (connection == null) {
        return;
      }

      connection.close();
    } catch (IOException e) {
      return;
    }
  }

  /**
   * Flag to indicate that the user has cancelled the operation
   */
  public static void cancel() {
    // The flag is set before stopping the handler, so the check after parse() sees it.
    cancelled = true;
    // Null before the first download has started.
    if (handler != null) {
      handler.stopHandling();
    }
  }

  public static boolean isCancelled() {
    return cancelled;
  }

  /**
   * Must be called before starting a new operation after a cancel.
   */
  public static void resetCancel() {
    cancelled = false;
  }
}
