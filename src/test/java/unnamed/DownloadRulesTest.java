/*
 * Runs one long scenario against a private copy of the stub server. Files are removed from the
 * copy first, and the cookbook versions are changed before the check. check and download each
 * issue a list command, answer its dialogs and return any message text, so the test can compare
 * messages with Phone.text. The server is stopped in a finally block, and the last two calls show
 * the failure messages without a server.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/**
 * The sync rules of Check updates (new, other version, cookbooks only newer), a picture kept when a
 * recipe is updated, recipes the server lacks (in this or another language) and a stopped server.
 */
public class DownloadRulesTest {

	/**
	 * Issues the command, reads the dialog it shows, dismisses it with FIRE and waits for a screen
	 * of the list's class again before returning the text.
	 */
	static String check(BaseScreen list, String command) throws Exception {
		Phone.command(Phone.text(command));
		String message = RecipeDownloadTest.dialog();
		Phone.press(Phone.FIRE);
		Phone.waitFor(list.getClass());
		return message;
	}

	/**
	 * Answers the language dialog with Yes or No; on Yes, FIRE and Done complete the language
	 * choice. A message shown after the download is read and dismissed, and its text is returned;
	 * otherwise any opened recipe is left with RIGHT_SOFT and null is returned.
	 */
	static String download(ItemListCanvas list, String id, boolean german) throws Exception {
		RecipeDownloadTest.moveTo(list, id);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC02_DOWNLOAD"));
		RecipeDownloadTest.dialog();
		Phone.command((german ? MessageDialog.YES_COMMAND : MessageDialog.NO_COMMAND).getLabel());
		if (german) {
			Phone.press(Phone.FIRE);
			Phone.command(Phone.text("JAVA_APP_CHEF_UC05_DONE"));
		}
		RecipeDownloadTest.afterDownload();
		if (Phone.current() instanceof MessageDialog) {
			String message = RecipeDownloadTest.dialog();
			Phone.press(Phone.FIRE);
			return message;
		}
		if (Phone.current() instanceof RecipeScreen) { // the list opened the downloaded recipe
			Phone.press(Phone.RIGHT_SOFT);
		}
		return null;
	}

	@Test
	public void syncRulesUpdateNotFoundAndNoConnection() throws Exception {
		// nanoTime gives each run its own folder; the cp copy lets files be removed without
		// touching stubs/server.
		File folder = new File("target/server-" + System.nanoTime());
		new ProcessBuilder("cp", "-r", "stubs/server", folder.getPath()).start().waitFor();
		// The server then lacks English mushroom risotto and German roast chicken, which the
		// not-found cases below rely on.
		new File(folder, "recipes/rc-en-GB@mushroom_risotto.xml").delete();
		new File(folder, "recipes/rc-de@roast_chicken.xml").delete();
		Process server = RecipeDownloadTest.serve(folder.getPath());
		try {
			Phone.firstRun();
			CookbookDao cookbooks = new CookbookDao();
			Vector books = cookbooks.loadAll(); // local versions: kitchen_basics newer than the server's, quick_dinners older
			for (int i = 0; i < books.size(); i++) {
				Cookbook book = (Cookbook) books.elementAt(i);
				// The summary holds the version, so kitchen_basics gets "2" and every other
				// cookbook "0" before the check.
				book.setSummary(book.getRecordId().equals("kitchen_basics") ? "2" : "0");
				cookbooks.insert(book);
			}
			Phone.mainMenu(1);
			CookbookListScreen bookList = Phone.waitFor(CookbookListScreen.class);
			check(bookList, "JAVA_APP_CHEF_UC10_CHECK_UPDATES");
			// Each entry's id and the index it carries after the check, as joined by indexes.
			assertEquals("kitchen_basics 1, quick_dinners 3, sunday_lunch 2", indexes(bookList));
			Phone.press(Phone.RIGHT_SOFT);

			Phone.mainMenu(0);
			RecipeListScreen list = Phone.waitFor(RecipeListScreen.class);
			check(list, "JAVA_APP_CHEF_UC02_CHECK_UPDATES");
			assertEquals(2, RecipeDownloadTest.stored("fish_pie", "en-GB").getIndex());
			assertEquals(3, RecipeDownloadTest.stored("pancakes", "en-GB").getIndex());
			assertEquals(1, RecipeDownloadTest.stored("greek_salad", "en-GB").getIndex());

			assertNull(download(list, "pancakes", false));
			Recipe pancakes = RecipeDownloadTest.stored("pancakes", "en-GB");
			// After the download the stored copy has summary "2" and index 1.
			assertEquals("2|1", pancakes.getSummary() + "|" + pancakes.getIndex());
			assertArrayEquals(RecipeDownloadTest.serverPicture("pancakes"), pancakes.getImageBytes());
			new RecipeDao().deleteRecipe(pancakes); // deleted (its picture too), then downloaded again
			check(list, "JAVA_APP_CHEF_UC02_CHECK_UPDATES");
			assertNull(download(list, "pancakes", false));
			assertArrayEquals(RecipeDownloadTest.serverPicture("pancakes"), RecipeDownloadTest.stored("pancakes", "en-GB").getImageBytes());

			assertEquals(Phone.text("JAVA_APP_CHEF_UC05_RECIPE_NOT_FOUND"), download(list, "mushroom_risotto", false));
			assertEquals(Messages.formatString("JAVA_APP_CHEF_UC05_RECIPE_FROM_LANG_NOT_FOUND", new Object[] {"German"}),
					download(list, "roast_chicken", true));
			assertEquals(1, RecipeDownloadTest.stored("roast_chicken", "en-GB").getIndex());
		} finally {
			server.destroy();
			server.waitFor();
		}
		RecipeListScreen list = Phone.waitFor(RecipeListScreen.class);
		assertEquals(Phone.text("JAVA_APP_CHEF_UC05_COULD_NOT_DOWN_RECIPE_LIST"), check(list, "JAVA_APP_CHEF_UC02_CHECK_UPDATES"));
		// With the server gone, both the list check and a single download report their own failure
		// texts.
		assertEquals(Phone.text("JAVA_APP_CHEF_UC05_COULD_NOT_DOWN_RECIPE"), download(list, "fish_pie", false));
	}

	/**
	 * Joins "id index" pairs with ", ", for example "kitchen_basics 1, quick_dinners 3".
	 */
	static String indexes(ItemListCanvas list) {
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < list.getItemCount(); i++) {
			all.append(i > 0 ? ", " : "").append(list.getItems()[i].getRecordId()).append(' ').append(list.getItems()[i].getIndex());
		}
		return all.toString();
	}
}
