/*
 * Drives the MIDlet through the Phone helper against a stub server process that is started once
 * for the class from the stubs/server folder and stopped after its tests. The test checks for
 * updates from the cookbook list, which reports one new cookbook. It then downloads sunday_lunch
 * without other languages and checks what was installed in two places: the cookbook shown in the
 * editor, and the recipe store.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** J11: Check updates lists the server's new cookbook; Download installs it with the recipes it needs, editable. */
public class CookbookDownloadTest {
	/**
	 * Shared by the class-level start and stop methods; the test itself never touches it.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = RecipeDownloadTest.serve("stubs/server");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		// Blocks until the server process has ended, so the class finishes with no server still
		// running.
		server.waitFor();
	}

	@Test
	public void checkUpdatesThenDownloadANewCookbookWithItsRecipes() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(1);
		CookbookListScreen list = Phone.waitFor(CookbookListScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_CHECK_UPDATES"));
		assertEquals(Messages.formatString("JAVA_APP_CHEF_UC11_NEW_COOKBOOKS_FOUND", new Object[] {"1"}),
				RecipeDownloadTest.dialog());
		Phone.press(Phone.FIRE);
		// FIRE dismisses the dialog; the list then shows three cookbooks, the new one among them.
		assertEquals(3, list.getItemCount());

		RecipeDownloadTest.moveTo(list, "sunday_lunch");
		Phone.command(Phone.text("JAVA_APP_CHEF_UC10_DOWNLOAD"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC11_DOWN_OTHER_LANG"), RecipeDownloadTest.dialog());
		// Answering No to the other-language offer skips the language choice, so only the en-GB
		// copy is read below.
		Phone.command(MessageDialog.NO_COMMAND.getLabel());
		RecipeDownloadTest.afterDownload();
		if (Phone.current() == list) { // the list did not open the downloaded cookbook itself
			Phone.command(Phone.text("JAVA_APP_CHEF_UC10_EDIT"));
		}
		CookbookEditScreen editor = Phone.waitFor(CookbookEditScreen.class);
		Cookbook book = CookbookEditScreen.getCookbook(editor);
		assertEquals("Sunday lunch", book.getLabel());
		assertEquals(1, book.getIndex());
		assertEquals("roast_chicken", book.getRecipes()[0].getRecordId());

		Recipe roast = RecipeDownloadTest.stored("roast_chicken", "en-GB");
		assertEquals("Roast chicken", roast.getLabel());
		assertEquals(1, roast.getIndex());
		// The stored picture has to match the server's file byte for byte.
		assertArrayEquals(RecipeDownloadTest.serverPicture("roast_chicken"), roast.getImageBytes());
		assertEquals(9, new RecipeDao().searchRecipes(null, null).length); // apple_crumble was installed already
	}
}
