package lt.selmera.chart.style;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.style.enums.StyleObject;

/**
 * A <code>Style</code> is a {@link Stylesheet} with local style data
 * that overrides the data in the parent stylesheet.
 * <p>
 * The settings cache of a style is built from its local settings first,
 * then from the parent settings whose tags start with this style's tag
 * (stored relative to that tag), and finally from all remaining parent settings.
 */

@SuppressWarnings("rawtypes")
public class Style extends Stylesheet {

	private String defaultTag; // just tag. For full context use getContext().
    private transient Hashtable<Key, Object> localSettings = new Hashtable<Key, Object>();
    private PaintStyle paintStyle;
    private TextStyle textStyle;
    
    private boolean _dirty = true;
    
    /**
     * Reusable key for lookups in getValueFromLocalStyle(String, String),
     * so that no new key is created for each search.
     */
    private Key tempSearchKey;

    /**
     * Listener registered on the parent stylesheet; forwards its changes
     * to the listeners of this style.
     */
    private final StylesheetListener cascadeListener = new StylesheetListenerImpl();

    class StylesheetListenerImpl implements StylesheetListener, Serializable {

		private static final long serialVersionUID = -7865501577494659954L;

		public void stylesheetChanged(Stylesheet stylesheet) {
			fireStylesheetChanged();
		}

		public void stylesheetKeyChanged(Stylesheet stylesheet, Key key) {
			String ctx = key.tag != null ? key.tag : "null";
			if ((defaultTag != null) && (ctx.startsWith(defaultTag))) {
				int defcl = defaultTag.length();
				int ct = ctx.length();
				StringBuilder sb = new StringBuilder(ct-defcl+1);
				String cl = (ct > defcl) ? sb.append(ctx.substring(defcl+1)).toString() : "";
				Key key1 = new Key(cl, key.attribute);
				if (refreshStylesheetCacheKey(key1))
					fireStylesheetKeyChanged(key1);
			}

			fireStylesheetKeyChanged(key);
		}		
    }
    
    private Stylesheet parentStylesheet;

    
    /**
     * Creates a new <code>Style</code> based on the default stylesheet
     * with the tag <code>"."</code>.
     */
    public Style(){
    	this(defaultStylesheet, ".");
    }

    /**
     * Creates a new <code>Style</code> based on the default stylesheet.
     * The given tag is ignored.
     */
    public Style(String aTag) {
       this();
    }

    /**
     * Constructs a new <code>Style</code> using the given
     * parent stylesheet and tag (relative context).
     */
    public Style(Stylesheet aParentStylesheet, String aTag) {
    	parentStylesheet = aParentStylesheet;
    	if (parentStylesheet!=null) parentStylesheet.addWeakListener(cascadeListener);
    	setTag(aTag);    	
    }
    
    private void readObject(ObjectInputStream stream) throws IOException {
    	try {
    		stream.defaultReadObject();
    		localSettings  = defaultRead(stream, localSettings);
    	} catch (ClassNotFoundException e) { 
    		e.printStackTrace();
    	}
    }
    
    private void writeObject(ObjectOutputStream stream) throws IOException {
    	stream.defaultWriteObject();
    	defaultWrite(stream, localSettings);
    }
    
    
    /**
     * The <code>addChild(Style child)</code> and <code>removeChild(Style child)</code>
     * are empty hooks.
     */
    
    public void addChild(Style child) {
    }
    
    
    public void removeChild(Style child) {
    }


    
    public void copyStyle(Style from) {
    	localSettings = new Hashtable<Key, Object>(from.localSettings);
    	defaultTag = from.defaultTag;
    	_dirty = from._dirty;
    	settings.clear();
    	settings.putAll(from.settings);
    	stylesheetListeners = from.stylesheetListeners;
    	weakStylesheetListeners = from.weakStylesheetListeners;
    	parentStylesheet = from.parentStylesheet;
    	_dirty = from._dirty;
    }
    
    
    public synchronized  void dispose() {
    	defaultTag = null;
    	localSettings.clear();
    	if (parentStylesheet != null) parentStylesheet.removeWeakListener(cascadeListener);
    	super.dispose();
    	_dirty = false;
    }
    
    @Override
    protected void finalize() throws Throwable {
    	if (_dirty) dispose();
    }
    
    /**
     * generates a stylesheet cache. A cache is a hash table of stylesheet keys and objects they are referencing.
     * Used by refreshStylesheetCache().
     */
    protected synchronized void generateStylesheetCache() {
    	// fill settings with local and parent values:
    	Stylesheet parentStylesheet = getParentStylesheet(); 
    	if (defaultTag == null) return;
	    int defcl = defaultTag.length();
	
    	Enumeration<Key> keys = localSettings.keys();
    	while (keys.hasMoreElements()) {
    		Key k = keys.nextElement();
    		Object v = null;
    		if (! settings.containsKey(k)) {
    			v = localSettings.get(k);
    			settings.put(k,v);
    		}
    	}
    	if (parentStylesheet == null) return;
    	
    	keys = parentStylesheet.settings.keys();
    	while (keys.hasMoreElements()) {    		
    		Key k = keys.nextElement();
    		String kt = k.tag != null ? k.tag : "null"; 
    		Object v = null;
    		
    		if (kt.startsWith(defaultTag)) {
    			int ol = kt.length(); 
	    		// tag relative to this style's tag
	    		kt = (ol > defcl) ? kt.substring(defcl+1) : ""; 
	    		Key k1 = new Key(kt, k.attribute);
    			if (! settings.containsKey(k1)) {
    				v = parentStylesheet.settings.get(k);
    				settings.put(k1,v);
    			}
    		}
    	}

    	keys = parentStylesheet.settings.keys();
    	while (keys.hasMoreElements()) {
    		Key key = keys.nextElement();
    		if (! settings.containsKey(key)) {
    			Object value = parentStylesheet.settings.get(key);    		
    			settings.put(key, value);
    		}
    	}
    }
   
    /**
     * Returns the <code>Color</code> for the specified attribute in the relative context.
     * This method attempts to locate the color attribute first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not found 
     * in the local style.
     */
	public Color getBackground() {
		return getBackground(".");
	}
	
	
    /**
     * Returns the <code>Color</code> for the specified attribute in the relative context.
     * This method attempts to locate the color attribute first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not found 
     * in the local style.
     */
	public Color getColor(String attr) {
		return getColor(".",attr);
	}	

	
    /**
     * Returns the <code>Composite</code> for the specified attribute in the relative context.
     * This method attempts to locate the composite attribute first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not found 
     * in the local style.
     */
	public Object getComposite() {
		return getComposite(".");
	}

	// returns the full context string
	public String getContext() {
		return getContext(new StringBuilder()).toString();
	}
	
    public StringBuilder getContext(StringBuilder parent) {
    	return (parentStylesheet != null ? parentStylesheet.getContext(parent) : parent).append('.').append(defaultTag);
    }
    

    /**
     * Returns the current default tag, the most specific part of the current
     * context.
     * @return relative context
     */
    public String getDefaultTag() {
    	return defaultTag;
    }
    
	
    /**
     * Returns the <code>int</code> for the specified attribute in the relative context.
     * This method attempts to locate the flag first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not found 
     * in the local style.
     */
	public int getFlag(String attr) {
		return getFlag(".",attr);
	}	

	
    /**
     * Returns the <code>Font</code> for the specified attribute in the relative context.
     * This method attempts to locate the font attribute first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not found 
     * in the local style.
     */
	public Font getFont() {
		return getFont(".");
	}	

	
    /**
     * Returns the <code>Color</code> for the specified attribute in the relative context.
     * This method attempts to locate the color attribute first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not found 
     * in the local style.
     */
	public Color getForeground() {
		return getForeground(".");
	}

	
    /**
     * Returns the map of all the elements in local style. Should be used by internal 
     * stylesheet machinery.
     */
	public Hashtable<Key, Object> getLocalStyle() {
    	return localSettings;
    }

	
    /**
     * Returns the user object for the specified attribute in the relative context. This method
     * attempts to locate the user object first in the local style sheet,
     * and second in the parent stylesheet if the attribute is not 
     * found in the local style.
     */
	public Object getObject(String attr) {
		return getObject(".",attr);
	}
	
	
    /**
     * Returns the PaintStyle associated with this style.
     * Note that this method will never return <code>null</code>.
     *
     * @return the <code>PaintStyle</code> for this style. This method
     *         never returns <code>null</code>
     * @see PaintStyle
     */
    public PaintStyle getPaintStyle() {
        if (paintStyle == null) {
            paintStyle = new PaintStyle(this);
        }
        return paintStyle;
    }
    
    
    /**
     * Returns the parent stylesheet.
     */
    public Stylesheet getParentStylesheet() {
        return parentStylesheet;
    }


    /**
     * Returns the text relative context property for the specified attribute in the relative context. This method
     * attempts to locate the property attribute first in the local style sheet,
     * and second in the parent stylesheet if the attribute is not 
     * found in the local style.
     */
	public StyleObject getProperty(String attr) {
		return getProperty(".",attr);
	}	

    
    /**
     * Returns the rendering hints for the specified attribute in the relative context.
     * This method attempts to locate the rendering hints attribute 
     * first in the local style sheet, and second in the parent 
     * stylesheet if the attribute is not found in the local style.
     */
	public Object getRenderingHints() {
		return getRenderingHints(".");
	}
	
    
    /**
     * Returns the stroke for the specified attribute in the relative context.
     * This method attempts to locate the stroke attribute first in the local
     * style sheet, and second in the parent stylesheet if the attribute is not
     * found in the local style.     
     */
	public Object getStroke() {
		return getStroke(".");
	}

	
	public Style getSubStyle(String pivot) {
		Style newStyle = new Style(this, pivot);
		return newStyle;
	}

	
	/**
	 * Returns the TextStyle associated with this style. If there 
	 * is no text style associated with this style the invocation of 
	 * this method creates the new one. Note that this method will 
	 * never return <code>null</code>.
	 * 
	 * @return the <code>TextStyle</code> for this style. This 
	 * method never returns <code>null</code>
	 * @see TextStyle
	 */
    public TextStyle getTextStyle() {
        if (textStyle == null) {
            textStyle = new TextStyle(this);
        }
        return textStyle;
    }
    

    /**
     * Adds knowledge about the relative context to the temporary search
     * key and returns the matching element.
     */
    public Object getValueFromLocalStyle(String attr, String context) {
    	
    	if (".".equals(attr)) attr = "";
    	if (tempSearchKey == null) tempSearchKey = new Key(attr, context);
    	else tempSearchKey.reset(attr, context);
    	
       	Enumeration<Key> keys = localSettings.keys();
    	while (keys.hasMoreElements()) {
    		Key k = keys.nextElement();
    		if (k != null) {
    			if (tempSearchKey.equals(k)) return localSettings.get(k);
    		}
    	}
    	return null;
	}

	
    /**
     * Always returns <code>false</code>.
     */
	public boolean isDefault(Key key) {
    	return false;
    }

	
    /**
     * Refresh all local style attributes of the style.
     */
	protected void refreshStylesheetCache() {
		settings.clear();
		generateStylesheetCache();
	}
	

    /**
     * Updates and checks, if reference has been changed for the given key, only.
     * @return true if value has been changed, false otherwise.
     */
	protected boolean refreshStylesheetCacheKey(Key key) {
		boolean changed = false;
		Object v = null;
		
		if (! localSettings.containsKey(key)) {
			v = settings.get(key);
			settings.remove(key);
			generateStylesheetCache();
			if (v != settings.get(key)) changed = true;
		}
		
		return changed;
	}
	
	
    /**
     * Sets the <code>Color</code> for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setBackground(Color aColor) {
		setBackground(".",aColor);
	}


    /**
     * Sets the <code>Color</code> for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setColor(String attr, Color color) {
		setColor(".",attr,color);
	}


    /**
     * Sets the <code>Composite</code> for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setComposite(Composite aComposite) {
		setComposite(".",aComposite);
	}
	
	
    /**
     * Sets the <code>int</code> flag for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setFlag(String attr, int flag) {
		setFlag(".",attr,flag);
	}
	
    /**
     * Sets the <code>Font</code> for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setFont(Font aFont) {
		setFont(".",aFont);
	}
	
	
    /**
     * Sets the <code>Color</code> for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setForeground(Color aColor) {
		setForeground(".",aColor);
	}
	
    
    /**
     * Sets the user object for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setObject(String attr, Object value) {
		setObject(".",attr,value);
	}
	

	/**
     * Sets the parent stylesheet for this style. The cascade listener is removed
     * from the old parent and registered on the new one, the settings cache is
     * rebuilt and the listeners of this style are notified.
     *
     * @param parentStylesheet a <code>Stylesheet</code> which can not be <code>null</code>
     */
    public void setParentStylesheet(Stylesheet parentStylesheet) {
    	if (this.parentStylesheet != null) this.parentStylesheet.removeWeakListener(cascadeListener);
    	this.parentStylesheet = parentStylesheet;
    	parentStylesheet.addWeakListener(cascadeListener);
        refreshStylesheetCache();
        fireStylesheetChanged();
    }

    /**
     * Sets the <code>StyleObject</code> property for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setProperty(String attr, StyleObject value) {
		setProperty(".",attr,value);
	}

	
   /**
     * Sets the rendering hints for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setRenderingHints(RenderingHints hints) {
		setRenderingHints(".",hints);
	}	
    
    
    /**
     * Sets the <code>Stroke</code> for the specified attribute in the relative context.
     * If the attribute already has a local value, this method replaces it with the
     * new value.
     */
	public void setStroke(Stroke stroke) {
		setStroke(".",stroke);
	}
	
    
    /**
     * adds a tag (relative context) to the style
     */
	public void setTag(String tag) {	    
		defaultTag = (".".equals(tag)) ? "" : tag; // could be null in general case
        refreshStylesheetCache();
	}

    
	@Override
    protected void setValue(String attr, String context, Object value) {
    	if (".".equals(attr)) attr = ""; 
    	Key k = new Key(attr, context);
    	if (value!=null && value.equals(inheritedValue)) {
    		localSettings.remove(k);
    		if (refreshStylesheetCacheKey(k)) fireStylesheetKeyChanged(k);
    	} else {
    		localSettings.put(k, (value == null) ? nullValue : value);
    		super.setValue(attr, context, value);
    	}
    }      
    
}
