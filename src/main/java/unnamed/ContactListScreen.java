/*
 * Shows the contact list with its own bar, alternate bar and text colours. On key code -11 it
 * returns to the previous screen, and if the return target is a ShareForm it passes key code -1 on
 * to that form.
 */
package unnamed;

/**
 * Displays a list of contacts.
 * 
 */
public final class ContactListScreen extends ItemListCanvas {

	/** Constructor. */
	public ContactListScreen () {
		super(Messages.getString("JAVA_APP_CHEF_UC21_CONTACT_LIST"),
				18);
		setBarColor(52, 155, 154);
		setAltBarColor(109, 185, 181);
		setTextColor(147, 98, 3);
	}

	/** {@inheritDoc} */
	public final void onUnhandledKey(int key) {
		super.onUnhandledKey(key);
		// Back key
		if (key == -11) {
			returnToPrevious();
			if (getReturnDisplayable()
					instanceof ShareForm) {
				ShareForm formScreen = (ShareForm)
						getReturnDisplayable();
				formScreen.onUnhandledKey(-1);
			}
		}
	}
}
