package lt.selmera.data.binding;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/***
 * <code>XMLDataSource</code> is {@link DataSource} implementation that is able to read
 * {@link DataModel} from XML source.
 */
public class XMLDataSource extends DataSource implements Filterable {
	/**
	 * Stays null when the source was given as a URL; only the File constructors and setXmlFile
	 * fill it.
	 */
	private URL xmlFileURL;
	private File xmlFile;
	private int startRecordIdx = 0;
	private Integer dataLimit;
	private Document dom;
	/**
	 * Pattern used for DATETIME columns; values not matching it are returned as the raw string by
	 * getResult.
	 */
	private DateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
	
	/**
	 * Constructs <code>XMLDataSource</code> using {@link File} object as data source.
	 * 
	 * @param xmlFile data source file
	 */
	public XMLDataSource(File xmlFile) {
		if (xmlFile == null) { throw new IllegalArgumentException("File object argument cannot be null."); }
		this.xmlFile = xmlFile;
		convertToURL();
	}
	
	/**
	 * Constructs <code>XMLDataSource</code> using absolute file path as data source.
	 * 
	 * @param xmlFilePath path to data source file
	 */
	public XMLDataSource(String xmlFilePath) {
		if (xmlFilePath == null || xmlFilePath.length() == 0) { throw new IllegalArgumentException("File path argument cannot be null or zero length."); }
		this.xmlFile = new File(xmlFilePath);
		convertToURL();
	}
	
	/**
	 * Constructs <code>XMLDataSource</code> using {@link URI} object representing path to data source.
	 * 
	 * @param xmlFileURI path to data source
	 */
	public XMLDataSource(URI xmlFileURI) {
		if (xmlFileURI == null) { throw new IllegalArgumentException("File URI object argument cannot be null."); }
		this.xmlFile = new File(xmlFileURI);
		convertToURL();
	}
	
	/**
	 * Constructs <code>XMLDataSource</code> using {@link URL} object as data source.
	 * 
	 * @param xmlFileURL data source file URL
	 */
	public XMLDataSource(URL xmlFileURL) {
		setXmlFileURL(xmlFileURL);
	}
	
	/**
	 * A MalformedURLException is only printed, so the URL that was set before is kept.
	 */
	private void convertToURL() {
		try {
			xmlFileURL = xmlFile.toURI().toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads one field of a record element. An attribute of that name wins over a child element of
	 * the same name. A null dataType, or a type with no case below, returns the raw string.
	 */
	private Object getResult(Element el, String attrName, ColumnType dataType) {
		String value = null;
		Object result = null;
		if (el.hasAttribute(attrName)) {
			value = el.getAttribute(attrName);
		} else {
			// Searches all descendants, not only direct children, and takes the first match in
			// document order.
			NodeList child = el.getElementsByTagName(attrName);
			if (child != null && child.getLength() > 0) {
				// Only the first child node is read, so text split by a comment or nested element
				// yields just its first piece.
				Node firstChild = ((Element)child.item(0)).getFirstChild();
				if (firstChild != null) {
					value = firstChild.getNodeValue();
				}
			}
		}
		if (dataType != null) {
			switch (dataType) {
			case BOOLEAN:
				// A missing value gives FALSE here, since Boolean.valueOf(null) is false.
				result = Boolean.valueOf(value);
				break;
			case INTEGER:
				// Non-numeric text throws NumberFormatException, which is not caught in this
				// class.
				result = value == null ? null : new Integer(value);
				break;
			case DOUBLE:
				result = value == null ? null : new Double(value);
				break;
			case DATETIME:
				try {
					result = value == null ? null : dateFormatter.parse(value);
				} catch (ParseException e) {
					e.printStackTrace();
					result = value;
				}
				break;
			default:
				result = value;
			}
		} else {
			result = value;
		}
		return result;
	}
	
	/**
	 * Turns off resolving of external entities and DTDs where the parser supports it.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory builderFactory) {
		// Each feature is set on its own, so a parser that rejects one still gets the others
		// switched off.
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				builderFactory.setFeature(feature, false);
			} catch (ParserConfigurationException e) {
				// feature not supported by this parser
			}
		}
		// Entity references are kept as nodes instead of being replaced by their text.
		builderFactory.setExpandEntityReferences(false);
	}
	
	/**
	 * Returns <code>DateFormat</code> instance used to parse {@link ColumnType#DATETIME} typed data.
	 * 
	 * @return instance of <code>DateFormat</code> class to parse {@link ColumnType#DATETIME} typed data
	 */
	public DateFormat getDateFormat() {
		return dateFormatter;
	}

	/**
	 * Returns always null as API from <code>Filterable</code> is not supported is this class.
	 * 
	 */
	@Override
	public String getFilterCondition() {
		return null;
	}

	/**
	 * Retrieves current limit of the number of records to load.
	 * 
	 * @return current limit of the number of records to load
	 */
	@Override
	public Integer getLimit() {
		return dataLimit;
	}

	/**
	 * Returns current first parsed record index (numbering start from 0).
	 * 
	 * @return current first parsed record index
	 */
	@Override
	public int getStartRecord() {
		return startRecordIdx;
	}

	/**
	 * Returns current {@link File} object used as data source.
	 * 
	 * @return current {@link File} object used as data source
	 */
	public File getXmlFile() {
		return xmlFile;
	}

	/**
	 * Returns current {@link URL} object used as data source.
	 * 
	 * @return current {@link URL} object used as data source
	 */
	public URL getXmlFileURL() {
		return xmlFileURL;
	}
	
	/**
	 * Sets <code>DateFormat</code> instance to parse {@link ColumnType#DATETIME} typed data.
	 * 
	 * @param dateFormatter instance of <code>DateFormat</code> class to parse {@link ColumnType#DATETIME} typed data
	 */
	public void setDateFormat(DateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

	/**
	 * Does nothing as API from <code>Filterable</code> interface is not supported is this class.
	 * 
	 */
	@Override
	public void setFilterCondition(String condition) {
		//API from <code>Filterable</code> interface is not supported is this class
	}

	/**
	 * Changes limit of the number of records to load.
	 * 
	 * @param limit limit for the number of records to load
	 */
	@Override
	public void setLimit(Integer limit) {
		// Null means no limit. Zero is allowed and loads no records.
		if (limit != null && limit.intValue() < 0) { throw new IllegalArgumentException("Limit argument cannot be negative."); }
		dataLimit = limit;
	}

	/**
	 * Sets first record to parse useful when reading first X number of data records.
	 * Numbering of records start from 0.
	 * 
	 */
	@Override
	public void setStartRecord(int startRow) {
		if (startRow < 0) { throw new IllegalArgumentException("Start record argument value cannot be negative."); }
		startRecordIdx = startRow;
	}

	/**
	 * Changes data source <code>File</code> object to <code>file</code> object.
	 * Although no checks for correctness are performed this should be {@link File} object referencing valid
	 * file.
	 * 
	 * @param xmlFile new data source file
	 */
	public void setXmlFile(File xmlFile) {
		if (xmlFile == null) { throw new IllegalArgumentException("File object argument cannot be null."); }
		this.xmlFile = xmlFile;
		convertToURL();
	}

	/**
	 * Changes data source <code>URL</code> object to <code>URL</code> object.
	 * Although no checks for correctness are performed this should be {@link URL} object referencing valid
	 * file.
	 * 
	 * @param xmlFileURL new data source file
	 */
	public void setXmlFileURL(URL xmlFileURL) {
		if (xmlFileURL == null)  { throw new IllegalArgumentException("XML file URL argument cannot be null."); }
		this.xmlFileURL = xmlFileURL;
		// Cleared so that getXmlFile reports null for URL-based sources.
		xmlFile = null;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void updateDataModel(DataBinding binding, DataModel model) {
		// The target model is emptied before parsing, so a failed parse leaves it empty. A
		// StackedDataModel is unwrapped down to the innermost ChartDataModel. Any other model type
		// is left untouched and nothing is read.
		String source = binding.getTable();
		List<DataMap> columnMapping = binding.getMappings();
		ChartDataModel tableModel = null;
		if (model != null) {
			if (model instanceof ChartDataModel) {
				ChartDataModel dataModel = (ChartDataModel)model;
				dataModel.removeAll();
				tableModel = (ChartDataModel)model;
			} else if (model instanceof StackedDataModel) {
				model = ((StackedDataModel)model).getModel();
				while (model != null && model instanceof StackedDataModel) {
					model = ((StackedDataModel)model).getModel();
				}
				if (model != null && model instanceof ChartDataModel) {
					((ChartDataModel)model).removeAll();
					tableModel = (ChartDataModel)model;
				}
			}
		}
		if (tableModel != null) {
			DataColumnType[] dataColumnTypes = generateColumnTypesFromMappings(columnMapping);
			try {
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				disableExternalEntities(builderFactory);
				DocumentBuilder builder = builderFactory.newDocumentBuilder();
				// For File sources this is the URL derived from the file.
				InputStream in = xmlFileURL.openStream();
				dom = builder.parse(in);
				int recordCount = 0;
				// Every element named by the binding's table is a container. Its element children
				// are the records, and text or comment nodes between them are skipped.
				NodeList nodeSet = dom.getElementsByTagName(source);
				if (nodeSet != null && nodeSet.getLength() > 0) {
					for (int i = 0; i < nodeSet.getLength(); i++) {
						Element el = (Element)nodeSet.item(i);
						NodeList dataSet = el.getChildNodes();
						for (int j = 0; j < dataSet.getLength(); j++) {
							Node n = dataSet.item(j);
							if (n instanceof Element) {
								// Once past the start index, recordCount - startRecordIdx is the
								// number of records already added. With start 2 and limit 3,
								// elements 0 and 1 are skipped, 2 to 4 are added, and the sixth
								// element stops the loop.
								if (dataLimit != null && recordCount - startRecordIdx >= dataLimit) {
									break;
								}
								recordCount++;
								// recordCount - 1 is the zero-based index of this record across
								// all containers.
								if (recordCount - 1 >= startRecordIdx) {
									Object[] data = new Object[columnMapping.size()];
									for (int k = 0; k < columnMapping.size(); k++) {
										DataMap mapping = columnMapping.get(k);
										data[k] = getResult((Element)n, mapping.getSourceColumn(), mapping.getDataType());
									}
									tableModel.add(dataColumnTypes, data);
								}
							}
						}
					}
				}
				in.close();
			} catch (ParserConfigurationException e) {
				// Parse and IO failures are printed, not rethrown, so callers see only an empty or
				// partly filled model.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}		
	}
}
