/*
 * Shows a screen where the user enters or picks a phone number, then sends the record to it
 * through a subclass. The constructor builds the commands and a one-line phone field.
 * commandAction handles each command: done checks the number, shows a progress dialog and calls
 * shareContent; edit opens the field's text box; contacts starts a thread that runs run() to fill
 * a contact picker; select copies the chosen number into the field. Subclasses build message parts
 * with createContent, which passes each one to the protected sender. sender is never assigned in
 * this class, so a subclass must set it before calling createContent.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import com.sonyericsson.app.mchef.model.Record;

/**
 * ShareForm is the base screen for sharing a record to a phone number.
 * 
 */
public abstract class ShareForm extends BaseScreen
        implements
            Runnable,
            CommandListener {

    /** Done. */
    private Command doneCommand;

    /** Edit the phone number. */
    private Command editCommand;

    /** Display the contact list. */
    private Command contactsCommand;

    /** Select Contact from the contact list. */
    private Command selectContactCommand;

    /** The record to be shared. */
    private Record record;

    /** Shared Icon. */
    private Image shareIcon;

    /** Phone number field. */
    private EditableTextItem phoneField;

    /** Contact picker screen. */
    private ContactListScreen picker;

    /** Progress screen. */
    private MessageDialog progressScreen;

    /** Runnable thread. */
    private Thread contactsThread;

    /** MmsSender. */
    protected MmsSender sender;

    /** Error Dialog. */
    protected MessageDialog errorScreen;

    /**
     * Creates the share form for the given record.
     * 
     * @param aRecord
     *            Record.
     * @param aTitle
     *            Title.
     */
    public ShareForm(final Record aRecord, final String aTitle) {
        super(aTitle);

        // Every command reaches commandAction, including the OK from dialogs and the picker's
        // select command.
        setCommandListener(this);
        this.record = aRecord;

        setBarColor(52, 155, 154);
        setAltBarColor(109, 185, 181);
        // Create commands
        doneCommand =
                new Command(
                        Messages.getString("JAVA_APP_CHEF_UC02_DONE"), Command.OK, 1);
        // Command priorities are edit 0, done 1, contacts 2 and select 3. In MIDP a lower value
        // means a more important command.
        editCommand =
                new Command(Messages.getString("JAVA_APP_CHEF_UC18_EDIT"),
                        Command.OK, 0);
        contactsCommand = new Command(Messages.getString(
        		"JAVA_APP_CHEF_UC08_CONTACT_LIST"), 
        		Command.OK, 2);
        selectContactCommand = new Command(Messages.getString(
                "JAVA_APP_CHEF_MM_SELECT"), 
        		Command.OK, 3);

        addCommand(editCommand);
        addCommand(doneCommand);
        addCommand(contactsCommand);

        // Phone number
        phoneField =
                new EditableTextItem(Messages.getString(
                		"JAVA_APP_CHEF_UC08_PHONE_NUMBER"), 
                		this.getWidth() - 4 * 5, 1);
        // The field is 20 pixels narrower than the screen. setText cuts text to 23 characters, and
        // the text box opened by show uses 23 as its size limit and PHONENUMBER as its input
        // constraint.
        phoneField.setMaxLength(23);
        phoneField.setOwner(this);
        phoneField.setFocused(true);
        phoneField.setConstraints(TextField.PHONENUMBER);

        shareIcon = ImageCache.loadImage("/images/Share.png");

    }

    /**
     * Shares the content/item.
     */
    protected abstract void shareContent();

    /**
     * Paints the content of shareform.
     * 
     * @param g
     *            The graphics object for displaying.
     */
    public final void paintContent(final Graphics g) {
        int imageX = 0;
        int imageY = 0;

        // Positions share icon
        imageX = (this.getWidth() - shareIcon.getWidth()) / 2;
        // Dividing before multiplying rounds the offset down. A 320-pixel screen gives 16*10 = 160
        // below the bar, and a 310-pixel screen gives 15*10 = 150.
        imageY = barHeight + ((getHeight() / 20) * 10);
        g.drawImage(shareIcon, imageX, imageY, Graphics.LEFT | Graphics.TOP);

        // Position phone field
        imageX = (this.getWidth() - phoneField.getWidth()) / 2;
        // The field sits above the icon, at 3/20 of the height less 2. For a 320-pixel screen that
        // is 48-2 = 46 below the bar.
        imageY = barHeight + ((getHeight() / 20) * 3) - 2;
        phoneField.draw(g, imageX, imageY);
    }

    /**
     * Returns the record.
     * 
     * @return the record
     */
    protected final Record getRecord() {
        return record;
    }

    /**
     * Handles unhandled keys.
     * 
     * @param key
     *            The key to handle.
     */
    public final void onUnhandledKey(final int key) {

        // EditableTextItem.handleKey always returns false, so every key reaches the switch below.
        if (!phoneField.handleKey(key)) {
            switch (key) {

            // Cancel
            case -11:
                // Key code -11 leaves the form without sharing anything.
                returnToPrevious();
                break;

            default:
                super.onUnhandledKey(key);
            }
        }
    }

    /**
     * Command Listener.
     * 
     * @param c
     *            Command
     * @param d
     *            Displayable.
     */
    public void commandAction(final Command c, final Displayable d) {

        String number;
        if (c == doneCommand) {
            number = phoneField.getText();
            // A missing or blank number only shows a warning. The progressScreen field holds that
            // warning dialog, and shareContent is not called.
            if ((number == null) || (number.trim().length() == 0)) {
                progressScreen =
                        new MessageDialog(this, Messages
                                .getString("JAVA_APP_CHEF_UC08_PHONE_NUMBER_MISSING"),
                                MessageDialog.TYPE_WARNING);
                switchTo(progressScreen);
            } else {
                try {
                    progressScreen =
                            new MessageDialog(this, title, Messages.getString
                            		("JAVA_APP_CHEF_SHARE_PROGRESS"),
                                    "/images/share_animation.gif", true);
                    progressScreen.setBarColor(52, 155, 154);
                    progressScreen.setAltBarColor(109, 185, 181);
                    // Clearing the commands leaves the progress dialog with nothing the user can
                    // choose while sending runs.
                    progressScreen.clearCommands();
                    switchTo(progressScreen);
                } catch (IOException e) {

                }
                // This runs in the command callback after the progress dialog is set current. It
                // still runs if loading the animation threw IOException and no progress dialog was
                // shown.
                shareContent();
            }
        } else if (c == editCommand) {
            phoneField.show(getDisplay());
        } else if (c == contactsCommand) {
            // The contact list is read on its own thread, not inside the command callback. Each
            // press starts a new thread and builds a new picker.
            contactsThread = new Thread(this);
            contactsThread.start();
        } else if (c == selectContactCommand) {
            // -1 means nothing is selected, and the picker then stays on screen. run() stores only
            // the phone number in each item's title, so the field gets the number and not the
            // name.
            int index = picker.getSelectedIndex();
            if (index != -1) {
                Record selected = picker.getItem(index);
                phoneField.setText(selected.getTitle());
                picker.returnToPrevious();
            }
        } else if (c == MessageDialog.OK_COMMAND) {
            // The dialog's OK returns to the screen that was shown before the dialog.
            BaseScreen s = (BaseScreen) d;
            s.returnToPrevious();
        }
    }

    /**
     * Returns the phone number.
     * 
     * @return phone number.
     */
    protected final String getPhoneNumber() {
        return phoneField.getText();
    }

    /**
     * Creates the content and passes it to the sender.
     * 
     * @param object
     *            data of the content.
     * @param indicator
     *            content type, 1 to 6.
     * @return MessageContent, or null if object is null.
     */
    protected final MessageContent createContent(final Object object,
            final int indicator) {

        MessageContent obj = null;
        if (object != null) {

            // Indicators 1, 2 and 6 create text-style ListEntry parts: 2 adds UTF-8, and 6 uses
            // the SMIL type. Indicator 3 is a JPEG StoredBlob, while 4 and 5 are blobs whose MIME
            // type is not set here.
            switch (indicator) {
            case 1:
                obj = new ListEntry(indicator);
                obj.setMimeType("text/plain");
                break;
            case 2:
                obj = new ListEntry(indicator);
                obj.setMimeType("text/plain");
                obj.setEncoding("UTF-8");
                break;
            case 3:
                obj = new StoredBlob(indicator);
                obj.setMimeType("image/jpeg");
                obj.setEncoding(null);
                break;
            case 4:
                obj = new StoredBlob(indicator);
                obj.setEncoding(null);
                break;
            case 5:
                obj = new StoredBlob(indicator);
                obj.setEncoding(null);
                break;
            case 6:
                obj = new ListEntry(indicator);
                obj.setMimeType("application/smil");
                break;
            default:
                break;
            }

            // The sender gets the parts in the order createContent is called. A null object
            // returns null and nothing is sent.
            obj.setData(object);
            sender.accept(obj);
        }
        return obj;

    }

    /**
     * Notify when a recipe is finished.
     */
    public abstract void onDone();

    /**
     * Loads the phone contacts into the contact picker and shows it.
     */
    public void run() {
        ContactList cl;
        Contact contact;
        Record item;
        try {
            // The contact list is opened read-only. The picker is created only when a list is
            // returned.
            cl = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST,
                    PIM.READ_ONLY);

            if (cl != null) {
                String name;
                String number;
                Enumeration enumeration = cl.items();
                picker = new ContactListScreen();
                picker.addCommand(selectContactCommand);
                picker.setCommandListener(this);

                if (enumeration != null) {
                    while (enumeration.hasMoreElements()) {
                        // Each contact gets a fresh Record, whose id comes from Record's static
                        // counter.
                        item = new Record();
                        contact = (Contact) enumeration.nextElement();
                        if (contact != null) {

                            try {
                                // getString throws when the contact lacks the field, and the name
                                // or number then falls back to an empty string. So a contact
                                // without a phone gives an item with an empty title.
                                name = contact.getString(Contact.FORMATTED_NAME,
                                        0);
                            } catch (Exception ex) {
                                name = "";
                            }
                            try {
                                number = contact.getString(Contact.TEL, 0);
                            } catch (Exception ex) {
                                number = "";
                            }

                            // The list shows the name and number on two lines, while the title
                            // holds just the number for selectContactCommand.
                            item.setLabel(name + "\n" + number);
                            item.setTitle(number);
                            item.setImage(ImageCache
                                    .loadImage("/images/ContactListPhone.jpg"));

                            picker.addItem(item);

                        }
                    }
                }
                // The list is closed only after every contact has been read. If an exception is
                // thrown earlier, close is skipped.
                cl.close();
            }
            switchTo(picker);
        } catch (Exception e) {
            // Any failure, such as PIM access being denied, shows an error dialog with the
            // exception's message instead of the picker.
            switchTo(new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR));

        }
    }

    /**
     * Displays an error.
     * 
     * @param e
     *            MessageException.
     */
    public final void showError(final Exception e) {

        // A null exception just shows this form again. A non-null one shows an error dialog that
        // returns here, so the user can try the number again.
        if (e != null) {

            errorScreen =
                    new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR);
            errorScreen.setReturnDisplayable(this);
            getDisplay().setCurrent(errorScreen);

        } else {
            getDisplay().setCurrent(this);

        }
    }
}
