/*
 * Keeps three rendering hints as boolean flags instead of a map: put and putAll turn Key/value
 * constants into the flags, and get turns the flags back into constants. Keys and values are
 * matched with ==, so only these exact constant objects are recognised. A flag that is never set
 * stays false.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.util.Map;

public class RenderingHints {
	
    public boolean doAntialias;
    public boolean doAntialiasFont;
    public boolean doBilinearSampling;
    
    public RenderingHints(Map<Key, Object> map) {
    	putAll(map);
    }
    
    public RenderingHints(Key key, Object value) {
    	put(key, value);
    }

	/**
	 * Copies only doAntialias; the font and sampling flags keep their default false.
	 */
	public RenderingHints(RenderingHints hints) {
		doAntialias = hints.doAntialias;
	}
	
    public void add(RenderingHints hints) {
    	doAntialias = hints.doAntialias;
    }
    
	/**
	 * Rebuilds the constant from the flag, so it returns a canonical value, not the object that
	 * was put. KEY_RENDERING or any other key gives null.
	 */
	public Object get(Object key) {
		if (key == KEY_ANTIALIASING)
			return doAntialias ? VALUE_ANTIALIAS_ON : VALUE_ANTIALIAS_OFF;
		else if (key == KEY_INTERPOLATION)
			return doBilinearSampling ? VALUE_INTERPOLATION_BILINEAR : VALUE_INTERPOLATION_NEAREST_NEIGHBOR;
		else if (key == KEY_TEXT_ANTIALIASING) 
			return doAntialiasFont ? VALUE_TEXT_ANTIALIAS_ON : VALUE_TEXT_ANTIALIAS_OFF;
		return null;
	}

	/**
	 * The defaults differ by key. Antialiasing turns on only for VALUE_ANTIALIAS_ON, so null or
	 * VALUE_ANTIALIAS_DEFAULT turns it off. The other two flags turn on for anything except their
	 * off constant, null included. The given value is returned, not the old one.
	 */
	public Object put(Key key, Object value) {
		if (key == KEY_ANTIALIASING)
			doAntialias = value == VALUE_ANTIALIAS_ON ? true : false;
		else if (key == KEY_INTERPOLATION)
			doBilinearSampling = value == VALUE_INTERPOLATION_NEAREST_NEIGHBOR ? false : true;
		else if (key == KEY_TEXT_ANTIALIASING)
			doAntialiasFont = value == VALUE_TEXT_ANTIALIAS_OFF ? false : true;
		return value;
	}

	/**
	 * map.get finds entries by Key name. A key missing from the map yields null, which put
	 * handles, so an empty map leaves doAntialias false and the other two true.
	 */
	public void putAll(Map<Key, Object> map) {
		if (map != null) {
			put(KEY_ANTIALIASING, map.get(KEY_ANTIALIASING));
			put(KEY_INTERPOLATION, map.get(KEY_INTERPOLATION));
			put(KEY_TEXT_ANTIALIASING, map.get(KEY_TEXT_ANTIALIASING));
		}
	}
	
	/**
	 * Equal when names match, so a map lookup can use any Key with the same name. A null name
	 * makes equals and hashCode throw.
	 */
	public static class Key {
		
		private String name;
		
		public Key(String name) {
			this.name = name;
		}
		
		@Override
		public boolean equals(Object obj) {
			return obj instanceof Key ? name.equals(((Key) obj).name) : false;
		}
		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}

	/**
	 * Values are autoboxed small Integers, which come from the shared cache, so put's == test
	 * matches any boxed Integer with the same value. For example, any boxed 2 counts as
	 * VALUE_ANTIALIAS_ON.
	 */
	public static final Integer VALUE_ANTIALIAS_OFF = 0;
	public static final Integer VALUE_ANTIALIAS_DEFAULT = 1;
	public static final Integer VALUE_ANTIALIAS_ON = 2;

	public static final Integer VALUE_INTERPOLATION_NEAREST_NEIGHBOR = 0;
	public static final Integer VALUE_INTERPOLATION_BILINEAR = 3;
	public static final Integer VALUE_INTERPOLATION_BICUBIC = 4;
	public static final Integer VALUE_RENDER_QUALITY = 5;

	public static final Integer VALUE_TEXT_ANTIALIAS_ON = 1;
	public static final Integer VALUE_TEXT_ANTIALIAS_OFF = 2;

	public static final Key KEY_ANTIALIASING = new Key("ANTIALIASING");
	public static final Key KEY_INTERPOLATION = new Key("INTERPOLATION");
	public static final Key KEY_RENDERING = new Key("RENDERING");
	public static final Key KEY_TEXT_ANTIALIASING = new Key("KEY_TEXT_ANTIALIASING");
}
