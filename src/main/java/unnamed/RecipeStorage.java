package unnamed;

import com.sonyericsson.app.mchef.model.RecordRepository;

/**
 * Marker interface for stores of recipes.
 */
public interface RecipeStorage extends RecordRepository {
}
