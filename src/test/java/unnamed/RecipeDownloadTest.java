package unnamed;

import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordSearch;

/** J9: Check updates lists the server's new recipes; Download stores one with its picture, also in another language. */
public class RecipeDownloadTest {
	private static Process server;

	static boolean listening() {
		try {
			// The port counts as open as soon as anything accepts a connection on it.
			new Socket("localhost", 8765).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Starts the content server stand-in (a static HTTP server) on the port MobileChef.jad names. */
	static Process serve(String folder) throws Exception {
		// Any server already on the port would answer instead of the one started here.
		assertFalse("port 8765 is taken: stop the server running there", listening());
		// Needs python3 on the path. The folder is served as static files.
		Process p = new ProcessBuilder("python3", "-m", "http.server", "8765", "--directory", folder).start();
		// Waits up to 10 s but returns even if the port never opens, so the first request fails
		// instead.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
		return p;
	}

	/** Waits for a dialog other than a progress dialog and returns its message. */
	static String dialog() throws Exception {
		for (int i = 0; i < 150 && !(Phone.current() instanceof MessageDialog && ((MessageDialog) Phone.current()).getType() != 4); i++) {
			Thread.sleep(100);
		}
		// message is private in MessageDialog. This throws when the current screen is not a
		// dialog.
		Field message = MessageDialog.class.getDeclaredField("message"); // fails when no dialog is shown
		message.setAccessible(true);
		return (String) message.get(Phone.current());
	}

	/** Waits for the progress dialog to go, then a moment (the list may open what was downloaded, from a thread). */
	static void afterDownload() throws Exception {
		for (int i = 0; i < 150 && Phone.current() instanceof MessageDialog
				&& ((MessageDialog) Phone.current()).getType() == 4; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
	}

	/** Moves the selection of a list to the item with the given id without selecting it. */
	static void moveTo(ItemListCanvas list, String id) throws Exception {
		int target = 0;
		// There is no bound check: an id not in the list throws ArrayIndexOutOfBoundsException.
		while (!id.equals(list.getItems()[target].getRecordId())) {
			target++;
		}
		while (list.getSelectedIndex() != target) {
			// Steps one key at a time and rereads the selection after each press.
			Phone.press(list.getSelectedIndex() < target ? Phone.DOWN : Phone.UP);
		}
	}

	/** The recipe with the given id as stored in RMS for the language, or null. */
	static Recipe stored(String id, String language) throws Exception {
		Recipe recipe = new Recipe();
		recipe.setRecordId(id);
		RecordStoreWrapper store = new RecordStoreWrapper(RecipeDao.storeNameFor(language));
		// findRecord fills recipe when the id is found, and the filled recipe is returned.
		return RecordSearch.findRecord(recipe, store, new RecipeSerializer()) ? recipe : null;
	}

	static byte[] serverPicture(String id) throws IOException { // as the stand-in serves it
		return Files.readAllBytes(Paths.get("stubs/server/Images/rc-img@" + id + ".jpg"));
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = serve("stubs/server");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// Waiting for the process frees port 8765 before another class starts a server there.
		server.destroy();
		server.waitFor();
	}

	@Test
	public void checkUpdatesThenDownloadANewRecipeAlsoInGerman() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(0);
		RecipeListScreen list = Phone.waitFor(RecipeListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC02_CHECK_UPDATES"));
		assertEquals(Messages.formatString("JAVA_APP_CHEF_UC05_NEW_RECIPES_FOUND", new Object[] {"4"}), dialog());
		Phone.press(Phone.FIRE);
		assertEquals(11, list.getItemCount());

		Phone.choose(list, "fish_pie"); // Download is a new recipe's first command
		assertEquals(Phone.text("JAVA_APP_CHEF_UC05_DOWN_OTHER_LANG"), dialog());
		Phone.command(MessageDialog.YES_COMMAND.getLabel());
		Phone.press(Phone.FIRE); // marks the other language, German
		Phone.command(Phone.text("JAVA_APP_CHEF_UC05_DONE"));
		afterDownload();
		Record listed = list.getItem(list.getSelectedIndex()); // installed, in the list and in RMS
		// The new recipe is now selected in the list with index 1, as installed.
		assertEquals("fish_pie 1", listed.getRecordId() + " " + listed.getIndex());
		Recipe fishPie = stored("fish_pie", "en-GB");
		assertEquals("Fish pie 1", fishPie.getLabel() + " " + fishPie.getIndex());
		// The stored picture must equal the served file byte for byte.
		assertArrayEquals(serverPicture("fish_pie"), fishPie.getImageBytes());
		// The German copy is stored in the de store under the same id, with its own label.
		assertEquals("Fischauflauf", stored("fish_pie", "de").getLabel());
	}
}
