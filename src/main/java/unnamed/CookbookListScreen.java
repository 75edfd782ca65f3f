package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import com.sonyericsson.app.mchef.model.DaoFactory;
import com.sonyericsson.app.mchef.model.DataException;
import com.sonyericsson.app.mchef.model.Record;
import com.sonyericsson.app.mchef.model.RecordRepository;

public final class CookbookListScreen extends ItemListCanvas implements RecipeListener, CommandListener {

    /** The Edit menu command for editing items. */
    private Command editCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_EDIT"), Command.OK, 0);

    /** The Delete menu command for deleting items. */
    private Command deleteCommand;

    /** The Download menu command for downloading recipes in other languages. */
    private Command downloadCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_DOWNLOAD"), Command.OK, 1);

    /** The Check received updates command for checking received cookbook updates. */
    private Command checkUpdatesCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_CHECK_UPDATES"), Command.OK, 2);

    /** The New special command for creating new items. */
    private Command newCommand;

    /** The Help menu command for viewing help. */
    private Command helpCommand;

    /** The store holding the listed cookbooks. */
    private CookbookDao cookbookRepository;

    /** Whether the user is being asked if the cookbook's recipes are deleted too. */
    private boolean deleteMode;

    /** The delete cookbook confirmation dialog */
    private MessageDialog deleteConfirmDialog;

    /** The dialog shown when no cookbook is found or the cookbooks cannot be loaded. */
    private MessageDialog noCookbookDialog;

    /**
     * Creates the screen.
     */
    public CookbookListScreen() {
        super(Messages.getString("JAVA_APP_CHEF_UC10_COOKBOOK_LIST"), 18);
        
        newCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_NEW"), Command.OK, 3);
        deleteCommand = new Command(Messages.getString("JAVA_APP_CHEF_UC10_DELETE"), Command.ITEM, 1);
        helpCommand = new Command(Messages.getString("JAVA_APP_CHEF_HELP_CMD"), Command.ITEM, 2);
        
        cookbookRepository = DaoFactory.getInstance().createRecipeStore();

        this.setCommandListener(this);
        
        super.setBarColor(103, 152, 1);
        super.setAltBarColor(151, 179, 76);
        setTextColor(49, 89, 0);
    }

    public final void loadCookbooks() {
        // clear all the list items before adding new ones
        super.clear();

        try {
            // fill list with cookbook names
            Vector allCookbooks;
            // An empty store shows a warning. Any exception shows an error carrying the exception
            // message. refreshCommands runs in every case, so the commands always match the list,
            // even when it is empty.
            if (!(allCookbooks = cookbookRepository.loadAll()).isEmpty()) {
                // Items are added in reverse, and sortItems then reorders them, so the load order
                // does not decide the displayed order.
                for (int i = allCookbooks.size() - 1; i >= 0; --i) {
                    super.addItem((Cookbook)allCookbooks.elementAt(i));
                }
                sortItems();
            }
            else {  // repository is empty, show corresponding error message
                noCookbookDialog =
                    new MessageDialog(this, Messages.getString("JAVA_APP_CHEF_UC10_NO_COOKBOOK_FOUND"), MessageDialog.TYPE_WARNING);
                this.switchTo(noCookbookDialog);
            }
        } catch (Exception e) {
            noCookbookDialog = new MessageDialog(this, e.getMessage(), MessageDialog.TYPE_ERROR);
            this.switchTo(noCookbookDialog);
        }
        refreshCommands();
    }

    /**
     * The item leaves the list only after the store delete succeeds. Any exception is swallowed
     * and leaves the list unchanged.
     */
    private void deleteSelectedCookbook() {
        try {
            RecordRepository cookbookStore = DaoFactory.getInstance().createRecipeStore();
            
            int sel = super.getSelectedIndex();
            Cookbook deletedCookbook = (Cookbook)super.getItem(sel);   
            // Remove cookbook from the cookbook store
            cookbookStore.delete(deletedCookbook);
            super.removeItem(sel);   
        } catch (Exception e) {
        }
    }    

    /** Invokes the editor for the selected item. */
    private void editSelectedCookbook() {
        try {
            final int index = super.getSelectedIndex();
            Cookbook selectedCookbook = (Cookbook)super.getItem(index);

            // The editor receives the object returned by update, not the list item. On
            // DataException the user stays on the list.
            Cookbook newCookbook = (Cookbook) cookbookRepository.update(selectedCookbook);
            
            this.switchTo(new CookbookEditScreen(newCookbook)); 
        }
        catch (DataException e) {
            // The cookbook could not be loaded for editing; stay on the list.
        }
    }

    /**
     * This is part of the user interface.
     */
    public final void commandAction(final Command c, final Displayable d) {     
        if (c == editCommand) {
            editSelectedCookbook();
        }
        else if (c == newCommand) {
            this.switchTo(new CookbookEditScreen());
        }
        else if (c == deleteCommand) {
            Record currentitem = super.getItem(super.getSelectedIndex());
            deleteConfirmDialog = new MessageDialog(this, Messages.formatString(
                "JAVA_APP_CHEF_UC10_DELETE_COOKBOOK", new Object[]{currentitem.getLabel()}), MessageDialog.TYPE_CONFIRMATION);
            this.switchTo(deleteConfirmDialog);
        }
        else if (c == downloadCommand) {
            Object selected = super.getItem(super.getSelectedIndex());
            DownloadController controller = new DownloadController(this, this);
            controller.downloadOtherLanguageCookbook((Cookbook)selected);
        }
        else if (c == checkUpdatesCommand) {
            DownloadController controller = new DownloadController(this, this);
            controller.checkCookbookUpdates();
        }
        else if (c == MessageDialog.YES_COMMAND) {
            Cookbook currentCookbook = (Cookbook)super.getItem(super.getSelectedIndex());
            // When bit 4 of the selected cookbook's index is set, the cookbook is deleted straight
            // away and the second question about its recipes is skipped.
            if ((currentCookbook.getIndex() & 4) != 0) {
                deleteSelectedCookbook();
                ((BaseScreen)d).returnToPrevious();
                return;
            }
            
            // deleteMode drives a two-step confirmation. The first YES sets it and asks about the
            // recipes. A YES to that question clears it again and deletes the recipes and then the
            // cookbook.
            this.deleteMode = !this.deleteMode;
            
            if (this.deleteMode) {
                this.deleteConfirmDialog = new MessageDialog(this,
                    Messages.getString("JAVA_APP_CHEF_UC10_DELETE_COOKBOOK_RECIPES"),
                    MessageDialog.TYPE_CONFIRMATION);
                
                // The recipe question is shown with this list as its return target. It is shown
                // through the display directly rather than through switchTo.
                this.deleteConfirmDialog.setReturnDisplayable(this);
                BaseScreen.getDisplay().setCurrent(this.deleteConfirmDialog);
            }
            else { 
                Cookbook cookbook =
                    (Cookbook)super.getItem(super.getSelectedIndex());
                Recipe recipes[] =
                    cookbook.getRecipes();
                
                if (recipes != null) {
                    try {
                        RecordRepository store = 
                            DaoFactory.getInstance().createIngredientStore();
                        // Recipes are deleted back to front through the ingredient store. An
                        // exception stops the remaining recipe deletions, but the cookbook below
                        // is still deleted.
                        for (int i = recipes.length - 1; i >= 0; --i) {
                            store.delete(recipes[i]);
                        }
                    } catch (Exception e) {
                        // nothing to be done
                    }
                }
                deleteSelectedCookbook();
                ((BaseScreen)d).returnToPrevious();
            }
        }
        else if (c == MessageDialog.NO_COMMAND) {
            // A NO while deleteMode is set answers the recipe question, so only the cookbook is
            // deleted and its recipes stay. A NO to the first question flips the flag twice, so
            // nothing is deleted and deleteMode stays false.
            this.deleteMode = !this.deleteMode;
            
            if (!this.deleteMode) {
                deleteSelectedCookbook();
            }
            else {
                this.deleteMode = !this.deleteMode;
            }
        }
        else if (c == MessageDialog.OK_COMMAND && d == this.noCookbookDialog) {
            // -11 is the CLEAR key. When the dialog was closed with CLEAR, it returns to this
            // screen's own return target, which skips the empty list.
            if (this.noCookbookDialog.getResultCode() == -11) {
                this.noCookbookDialog.setReturnDisplayable(this.getReturnDisplayable());
            }
            
            this.noCookbookDialog.returnToPrevious();
        }
        else if (c == helpCommand) {
            HelpScreen screen = new HelpScreen();
    		screen.showHelp(32);
    		this.switchTo(screen);  
        }
        else if (c == ItemListCanvas.toggleCommand) {
            // Moving the selection can change the flag bits, so the commands are rebuilt.
            refreshCommands();
        }
    }

    /**
     * Adds/removes commands according to the state of the list.
     */
    private void refreshCommands() {        
        // Commands are cleared first so repeated calls never duplicate them.
        super.clearCommands();
        super.addCommand(checkUpdatesCommand);
        // Enabling newCommand which will add a new cookbook to the list.
        super.addCommand(newCommand);        
        // Edit and Download depend on bits 1 and 2 of the selected item's index. Delete needs only
        // a non-empty list. New, Check updates and Help are always present.
        if (super.getItemCount() > 0) {
            final Record item = super.getItem(super.getSelectedIndex());
            int index = item.getIndex();
            if ((index & 1) != 0) {
                super.addCommand(editCommand);
            }
            if ((index & 2) != 0) {
                super.addCommand(downloadCommand);
            }
            super.addCommand(deleteCommand);
        }
        super.addCommand(helpCommand);
        
    }
	
    /**
     * Handles "unhandled" keypress events.
     * 
     * This implementation goes back to the previous screen on CLEAR.
     * 
     * @param keyCode the code of the pressed key
     */    
	public final void onUnhandledKey(final int keyCode) {
	    super.onUnhandledKey(keyCode);
	    
	    // Handling by the superclass runs first. CLEAR (-11) then leaves this screen.
	    if (keyCode == -11) {
	        returnToPrevious();
	    }
	}
	
    public final void onItemChanged(Record record) {
    	
    	// A non-null record replaces the item at the selected index. A null record triggers a full
    	// reload from the store.
    	if (record != null) {
    		// Update item to the list
    		super.setItem(record, super.getSelectedIndex());
    		
            refreshCommands();
            // Reload the item data in the background
            LoaderThread loader = new LoaderThread(this);
            loader.start();
    	}
    	else {
    		// Update the cookbook name list
            this.loadCookbooks();
    	}
    }

    /** Lets helper classes open the editor for the selected cookbook. */
    static void editSelected(CookbookListScreen screen) {
        screen.editSelectedCookbook();
    }
    
}
