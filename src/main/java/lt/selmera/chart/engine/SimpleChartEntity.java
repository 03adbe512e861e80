/*
 * A plain ChartEntity holding a description, a short description and a parent entity; the shorter
 * constructors fill in empty strings and a null parent. Only the description is written to the
 * property sheet.
 */
package lt.selmera.chart.engine;

import java.util.Properties;

public class SimpleChartEntity implements ChartEntity {
	
	private String description;
	
	private String shortDescription;
	
	private ChartEntity parentEntity;
	
	public SimpleChartEntity() {
		this("", "", null);
	}
	
	public SimpleChartEntity(String description) {
		this(description, "", null);
	}
	
	public SimpleChartEntity(String description, ChartEntity parentEntity) {
		this(description, "", parentEntity);
	}
	
	public SimpleChartEntity(String description, String shortDescription, ChartEntity parentEntity) {
		this.description = description;
		this.shortDescription = shortDescription;
		this.parentEntity = parentEntity;
	}
    
  /**
   * Sets only the "description" key, so SimpleHotSpotMap.clearEntity, which reads "legend", treats
   * this entity as a non-legend one; a null description makes setProperty throw
   * NullPointerException.
   */
  public void fillEntitySheet(Properties chartObjectProperties) {
  	chartObjectProperties.setProperty("description", description);
    }
  
  public String getDescription() {
  	return description;
  }
  	
  public ChartEntity getParentEntity() {
  	return parentEntity;
  }
      
  public String getShortDescription() {
  	return shortDescription;
  }
  
  public void setDescription(String description) {
  	this.description = description;
  }
}
