package unnamed;

import com.sonyericsson.app.mchef.model.Record;

/**
 * RecipeScreen implements this to replace its current recipe with the changed record.
 */
public interface RecipeListener {
	/**
	 * Called with a changed record.
	 */
	public void onItemChanged(Record record);
}
