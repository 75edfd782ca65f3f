package unnamed;

import com.sonyericsson.app.mchef.model.RecordRepository;

/**
 * Marker interface for stores of menus, which can be scheduled.
 */
public interface Schedulable extends RecordRepository {
}
