package lt.selmera.data.binding;

/**
 * Defines available options for filtering data from using object.
 */
public interface Filterable
{
  /**
   * Retrieves data filter condition.
   *
   * @return Filter condition.
   */
  String getFilterCondition();

  /**
   * Retrieves maximum number of records to be returnes, when filter condition
   * is applied.
   *
   * @return Maximum number of records to be returnes, when filter condition is
   *         applied.
   */
  Integer getLimit();

  /**
   * Returns zero based index of a start record to be retrieved, when filter
   * condition is applied.
   *
   * @return Zero based index of a start record to be retrieved, when filter
   *         condition is applied.
   */
  int getStartRecord();

  /**
   * Sets data filter condition.
   *
   * @param filterCondition Filter condition.
   */
  void setFilterCondition(String filterCondition);

  /**
   * Sets maximum number of records to be returnes, when filter condition is
   * applied.
   *
   * @param limit Maximum number of records to be returnes, when filter
   *              condition is applied.
   */
  void setLimit(Integer limit);

  /**
   * Sets zero based index of a start record to be retrieved, when filter
   * condition is applied.
   *
   * @param startRecord Zero based index of a start record to be retrieved, when
   *                    filter condition is applied.
   */
  void setStartRecord(int startRecord);

}
