/*
 * Shares the Pancakes recipe and then the shopping cart by MMS through the emulator, and inspects
 * what reaches the outbox folder that Phone.start sets under the home folder. Each sent message
 * gets a folder msg-n, numbered in sending order from 1. It holds message.txt, which lists the
 * address, subject and parts, plus one file per part. The test compares that listing and the part
 * files with the texts it expects and with the source files under src/main/resources. Pressing
 * Done first without a number checks the missing-number warning.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** J16: a recipe and the shopping cart are sent by MMS to a number picked from the contacts or typed; an empty number warns. */
public class ShareTest {

	static String read(File file) throws Exception {
		return new String(bytes(file), "UTF-8");
	}

	static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * The path must begin with a slash, as it is joined directly after src/main/resources.
	 */
	static byte[] resource(String path) throws Exception {
		return bytes(new File("src/main/resources" + path));
	}

	/** Sends with Done and returns the folder of the message delivered. */
	static File send(String sentKey, int n) throws Exception {
		Phone.command(Phone.text("JAVA_APP_CHEF_UC02_DONE"));
		assertEquals(Phone.text(sentKey), CookbookTest.message());
		Phone.press(Phone.FIRE);
		// Only the folder's path is built here: with n = 1 it is outbox/msg-1 under the home
		// folder, and the reads that follow fail if nothing was delivered there.
		return new File(Phone.home(), "outbox/msg-" + n);
	}

	@Test
	public void shareARecipeAndTheCart() throws Exception {
		Phone.firstRun();
		Phone.mainMenu(0);
		Phone.choose(Phone.waitFor(RecipeListScreen.class), "pancakes");
		Phone.waitFor(RecipeScreen.class);
		// Puts the recipe's ingredients in the shopping cart, which the second half of the test
		// shares.
		CartTest.addToCart();
		RecipesTest.command(Phone.text("JAVA_APP_CHEF_UC01_SHARE"));
		Phone.waitFor(SendRecipeScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC02_DONE"));
		assertEquals(Phone.text("JAVA_APP_CHEF_UC08_PHONE_NUMBER_MISSING"), CookbookTest.message());
		Phone.press(Phone.FIRE);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC08_CONTACT_LIST"));
		ContactListScreen contacts = Phone.waitFor(ContactListScreen.class);
		// The contacts come from stubs/contacts.txt, as Phone.start sets. Item 1 is the second
		// contact, labelled with its name, a newline and its number.
		assertEquals("Björn Koch\n+4915198765432", contacts.getItem(1).getLabel());
		Phone.press(Phone.DOWN, Phone.FIRE); // Select
		Phone.waitFor(SendRecipeScreen.class);
		File msg = send("JAVA_APP_CHEF_UC08_RECIPE_SENT", 1);
		String listing = read(new File(msg, "message.txt"));
		assertTrue(listing.contains("address: mms://+4915198765432\nsubject: Pancakes\nstart-content-id: id0\nparts: 6\n"));
		String[] parts = {"application/smil", "recipe_template.sml", "image/jpeg", "recipe_image.jpg",
				"text/plain", "recipe_general.txt", "text/plain", "recipe_ingredients.txt",
				"text/plain", "recipe_prep_method.txt", "text/plain", "recipe_nutritional.txt"};
		// The parts id0 to id5 must appear in this order. The mime type and file name of part i
		// sit at 2i and 2i+1 in parts, and only the first two (SMIL and JPEG) carry no text
		// encoding.
		for (int i = 0; i < 6; i++) {
			assertTrue(listing, listing.contains("content-id: id" + i + "\nmime-type: " + parts[2 * i]
					+ "\ncontent-location: " + parts[2 * i + 1] + "\nencoding: " + (i < 2 ? "(none)" : "UTF-8")));
		}
		assertArrayEquals(resource("/mms_template/recipe_template.sml"), bytes(new File(msg, "recipe_template.sml")));
		assertArrayEquals(resource("/rec_images/rc-img@pancakes.jpg"), bytes(new File(msg, "recipe_image.jpg")));
		assertTrue(read(new File(msg, "recipe_ingredients.txt")).contains("\nPlain flour 125 g\n"));

		// The two right soft keys lead back to the main menu, which mainMenu waits for.
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		Phone.mainMenu(4);
		Phone.waitFor(ShoppingCartScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC09_SHARE"));
		Phone.waitFor(ShoppingCartMessageScreen.class);
		Phone.command(Phone.text("JAVA_APP_CHEF_UC18_EDIT"));
		Phone.type("0301234567");
		msg = send("JAVA_APP_CHEF_UC21_SHOPPING_CART_SENT", 2);
		listing = read(new File(msg, "message.txt"));
		assertTrue(listing.contains("address: mms://0301234567\nsubject: Shopping cart\nstart-content-id: id0\nparts: 3\n"));
		assertTrue(listing.contains("content-location: shopping_cart_template.sml"));
		assertArrayEquals(resource("/images/ShoppingCart_02.jpg"), bytes(new File(msg, "shopping_cart_image.jpg")));
		// The cart holds only the Pancakes ingredients at the recipe's own 4 servings, one line
		// each with name, amount and unit.
		assertEquals("Ingredients:\n\nPlain flour 125 g\nEggs 2 whole\nMilk 300 ml\nButter 20 g\nCaster sugar 15 ml\nSalt 1 pinch\n",
				read(new File(msg, "ingredients.txt")));
	}
}
