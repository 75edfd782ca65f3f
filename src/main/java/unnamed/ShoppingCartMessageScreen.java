/*
 * Sends a shopping cart as a multimedia message to the phone number entered on the form.
 * shareContent creates a sender, sets its callback, address and subject, and attaches up to three
 * parts. These are a template and an image, each added only when the resource is found and read,
 * plus a text list of ingredients. It then starts sending. onDone shows a success dialog that
 * returns to this screen's own return target.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class ShoppingCartMessageScreen extends ShareForm {
	private Command helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 5);

	public ShoppingCartMessageScreen(GroupedItem shoppingCart) {
		super(shoppingCart, Messages.getString("JAVA_APP_CHEF_UC21_TITLE_SCREEN"));

		this.addCommand(helpCommand);

	}

	protected final void shareContent() {
		// A new sender is created for each share.
		super.sender = SenderFactory.createSender(1);

		GroupedItem shoppingCart = (GroupedItem) this.getRecord();

		super.sender.setCallback(this);
		super.sender.setAddress("mms://" + this.getPhoneNumber());
		super.sender.setSubject(Messages.getString("JAVA_APP_CHEF_MM_ITEM_SHOPPING_CART"));

		MessageContent content = null;
		// The template is decoded as UTF-8. If the resource is missing or reading fails, the
		// message is built without it, and the stream is closed in every case.
		InputStream inputStream = this.getClass().getResourceAsStream("/mms_template/shopping_cart_template.sml");
		if (inputStream != null) {
			try {
				byte[] bodyTemp = ContentDownloader.readContent(inputStream, -1);

				content = createContent(new String(bodyTemp, "UTF-8"), 6);
				content.setLocation("shopping_cart_template.sml");
			} catch (UnsupportedEncodingException ex) {
			} catch (IOException exception) {
			} finally {
				try {
					inputStream.close(); // releases the stream
				} catch (IOException ex) {
				}
			}
		}

		inputStream = this.getClass().getResourceAsStream("/images/ShoppingCart_02.jpg");
		if (inputStream != null) {
			try {
				byte[] bodyTemp = ContentDownloader.readContent(inputStream, -1);

				content = createContent(bodyTemp, 3);
				content.setLocation("shopping_cart_image.jpg");
			} catch (IOException exception) {
			} finally {
				try {
					inputStream.close(); // releases the stream
				} catch (IOException ex) {
				}
			}
		}

		// Each ingredient becomes one line with its name, formatted amount and unit, or just name
		// and unit when the amount is -1. If the cart has no ingredients, the text part is still
		// added, but empty.
		StringBuffer buf = new StringBuffer();
		Ingredient ingredient;
		Ingredient[] ingredients = shoppingCart.getIngredients();
		if (ingredients != null) {
			buf.append(Messages.getString("JAVA_APP_CHEF_UC09_INGREDIENTS") + ":\n\n");
			for (int i = 0; i < ingredients.length; i++) {
				ingredient = ingredients[i];
				if (ingredient.getAmount() != -1) {
					buf.append(ingredient.getName() + " " + Messages.formatNumber(ingredient.getAmount()) + " "
							+ ingredient.getUnit() + "\n");
				} else {
					buf.append(ingredient.getName() + " " + ingredient.getUnit() + "\n");
				}
			}
		}

		content = createContent(buf.toString(), 2);
		content.setLocation("ingredients.txt");

		super.sender.start();

	}

	public final void onDone() {
		// The errorScreen field is reused here to hold the success dialog.
		super.errorScreen = new MessageDialog(this,
				Messages.getString("JAVA_APP_CHEF_UC21_SHOPPING_CART_SENT"), MessageDialog.TYPE_INFO);
		super.errorScreen.setReturnDisplayable(this.getReturnDisplayable());
		BaseScreen.getDisplay().setCurrent(super.errorScreen);
	}

	public final void commandAction(Command command, Displayable display) {
		// The base form handles the command first, and help topic 1024 is then opened for the help
		// command.
		super.commandAction(command, display);

		if (command == helpCommand) {
			HelpScreen helpScreen = new HelpScreen();
			helpScreen.showHelp(1024);
			this.switchTo(helpScreen);
			return;
		}
	}
}
