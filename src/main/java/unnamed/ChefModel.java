/*
 * Declares a model type that adds no members to RecordRepository.
 */
package unnamed;

import com.sonyericsson.app.mchef.model.RecordRepository;

public interface ChefModel extends RecordRepository {
}
