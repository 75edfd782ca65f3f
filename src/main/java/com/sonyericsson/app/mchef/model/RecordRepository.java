package com.sonyericsson.app.mchef.model;

/**
 * Interface that holds methods for retrieving, creation, updation and deletion
 * of the records.
 * 
 */
public interface RecordRepository {
    /**
     * Add a new Record object.
     * 
     * @param obj
     *            Record to add.
     * @return Record The added obj.
     * @throws DataException
     *             if there was a problem when persisting obj.
     */
    Record insert(Record obj) throws DataException;

    /**
     * Update a stored Record object.
     * 
     * @param obj
     *            Record to update.
     * @return Record The updated Record object.
     * @throws DataException
     *             if there was a problem when persisting obj.
     */
    Record update(Record obj) throws DataException;

    /**
     * Delete a stored Record object.
     * 
     * @param obj
     *            Record to delete.
     * @throws DataException
     *             if there was a problem when deleting obj.
     */
    void delete(Record obj) throws DataException;
}
