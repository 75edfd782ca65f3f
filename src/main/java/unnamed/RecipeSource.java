package unnamed;

import com.sonyericsson.app.mchef.model.RecordRepository;

/** Marker interface for recipe sources.
 */
public interface RecipeSource extends RecordRepository {
}
