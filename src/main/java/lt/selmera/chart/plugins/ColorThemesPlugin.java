/*
 * Applies one chosen color theme to an existing chart. The constructor maps an integer code to a
 * theme object, and activate runs setTheme, which walks the chart's objects and writes colors,
 * gradients, hatch fills and strokes into their paint styles. Series take palette colors counted
 * backward from the end of the palette. Axes, grids, marker lines and an optional legend take
 * their colors from the theme's own color arrays. PrinterFriendlyTheme follows a separate path
 * that uses hatch patterns from selectHatch instead of solid fills and gives line series dashed
 * strokes seeded by object position. Nothing changes unless getChart returns a
 * MultiSeriesChartBase.
 */
package lt.selmera.chart.plugins;

import java.util.Random;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.TexturePaint;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.MarkerLine;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.legend.Legend;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.HatchStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.HatchFillPalette;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.style.tags.LegendPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.themes.AbstractColorThemes;
import lt.selmera.chart.themes.BlueGreenTheme;
import lt.selmera.chart.themes.BlueOrangeTheme;
import lt.selmera.chart.themes.BrightPastelInDarkTheme;
import lt.selmera.chart.themes.BrightPastelInLightTheme;
import lt.selmera.chart.themes.BrightPastelTheme;
import lt.selmera.chart.themes.CamouflageInMeadowTheme;
import lt.selmera.chart.themes.CamouflageInSandTheme;
import lt.selmera.chart.themes.CamouflageInSkyTheme;
import lt.selmera.chart.themes.CamouflageTheme;
import lt.selmera.chart.themes.DarkMagicInGloomyTheme;
import lt.selmera.chart.themes.DarkMagicInLilacTheme;
import lt.selmera.chart.themes.DarkMagicInSapphireTheme;
import lt.selmera.chart.themes.DarkMagicInWindTheme;
import lt.selmera.chart.themes.DarkMagicTheme;
import lt.selmera.chart.themes.DeepPastelInCrystalTheme;
import lt.selmera.chart.themes.DeepPastelInStormTheme;
import lt.selmera.chart.themes.DeepPastelOnBodyTheme;
import lt.selmera.chart.themes.DeepPastelTheme;
import lt.selmera.chart.themes.FireInChocolateTheme;
import lt.selmera.chart.themes.FireInPinkTheme;
import lt.selmera.chart.themes.FireInPurpleTheme;
import lt.selmera.chart.themes.FireTheme;
import lt.selmera.chart.themes.GradientBrightPastelRhubarbTheme;
import lt.selmera.chart.themes.GradientBrightPastelSwampTheme;
import lt.selmera.chart.themes.GradientCamouflageDustTheme;
import lt.selmera.chart.themes.GradientCamouflageMaskTheme;
import lt.selmera.chart.themes.GradientDarkMagicCurtainTheme;
import lt.selmera.chart.themes.GradientDarkMagicGlowTheme;
import lt.selmera.chart.themes.GradientDeepPastelMagentaTheme;
import lt.selmera.chart.themes.GradientDeepPastelSmogTheme;
import lt.selmera.chart.themes.GradientFireRedTheme;
import lt.selmera.chart.themes.GradientFireSunriseTheme;
import lt.selmera.chart.themes.GradientNatureAutumnTheme;
import lt.selmera.chart.themes.GradientNatureSnowTheme;
import lt.selmera.chart.themes.GradientOceanBlurTheme;
import lt.selmera.chart.themes.GradientOceanCitricTheme;
import lt.selmera.chart.themes.GradientOceanDepthTheme;
import lt.selmera.chart.themes.GradientSilentNightRadiationTheme;
import lt.selmera.chart.themes.GradientSilentNightSunsetTheme;
import lt.selmera.chart.themes.GradientVividSparkTheme;
import lt.selmera.chart.themes.GradientVividSunshineTheme;
import lt.selmera.chart.themes.GreenBlueTheme;
import lt.selmera.chart.themes.GreenOrangeTheme;
import lt.selmera.chart.themes.NatureInDeepTheme;
import lt.selmera.chart.themes.NatureInDesertTheme;
import lt.selmera.chart.themes.NatureTheme;
import lt.selmera.chart.themes.OceanInPearlsTheme;
import lt.selmera.chart.themes.OceanInRainTheme;
import lt.selmera.chart.themes.OceanInSunTheme;
import lt.selmera.chart.themes.OceanInSunsetTheme;
import lt.selmera.chart.themes.OceanTheme;
import lt.selmera.chart.themes.OrangeBlueTheme;
import lt.selmera.chart.themes.OrangeGreenTheme;
import lt.selmera.chart.themes.PrinterFriendlyTheme;
import lt.selmera.chart.themes.SilentNightInAshesTheme;
import lt.selmera.chart.themes.SilentNightInSpringTheme;
import lt.selmera.chart.themes.SilentNightInWinterTheme;
import lt.selmera.chart.themes.SilentNightTheme;
import lt.selmera.chart.themes.VividInBrightPastelTheme;
import lt.selmera.chart.themes.VividInDarkPastelTheme;
import lt.selmera.chart.themes.VividTheme;
import lt.selmera.chart.util.StyleUtils;

/**
 * Plugin holding the selected theme and, optionally, a legend to restyle; setTheme reads both.
 */
public class ColorThemesPlugin extends AbstractChartPlugin<AbstractChart<?, ?>> {
	/**
	 * Theme codes for the constructor: 0 to 41 select flat themes and 42 to 60 gradient themes,
	 * and each code has exactly one case in the constructor switch.
	 */
	public static final int PRINTER_FRIENDLY_PAINT = 0;
	public static final int BLUE_ORANGE_THEME = 1;
	public static final int ORANGE_BLUE_THEME = 2;
	public static final int GREEN_ORANGE_THEME = 3;
	public static final int ORANGE_GREEN_THEME = 4;
	public static final int GREEN_BLUE_THEME = 5;
	public static final int BLUE_GREEN_THEME = 6;
	public static final int FIRE_THEME = 7;
	public static final int FIRE_IN_PINK_THEME = 8;
	public static final int FIRE_IN_PURPLE_THEME = 9;
	public static final int FIRE_IN_CHOCOLATE_THEME = 10;
	public static final int OCEAN_THEME = 11;
	public static final int OCEAN_IN_SUNSET_THEME = 12;
	public static final int OCEAN_IN_RAIN_THEME = 13;
	public static final int OCEAN_IN_PEARLS_THEME = 14;
	public static final int OCEAN_IN_SUN_THEME = 15;
	public static final int NATURE_THEME = 16;
	public static final int NATURE_IN_DESERT_THEME = 17;
	public static final int NATURE_IN_DEEP_THEME = 18;
	public static final int DARK_MAGIC_THEME = 19;
	public static final int DARK_MAGIC_IN_LILAC_THEME = 20;
	public static final int DARK_MAGIC_IN_SAPPHIRE_THEME = 21;
	public static final int DARK_MAGIC_IN_WIND_THEME = 22;
	public static final int DARK_MAGIC_IN_GLOOMY_THEME = 23;
	public static final int SILENT_NIGHT_THEME = 24;
	public static final int SILENT_NIGHT_IN_WINTER_THEME = 25;
	public static final int SILENT_NIGHT_IN_ASHES_THEME = 26;
	public static final int SILENT_NIGHT_IN_SPRING_THEME = 27;
	public static final int CAMOUFLAGE_THEME = 28;
	public static final int CAMOUFLAGE_IN_MEADOW_THEME = 29;
	public static final int CAMOUFLAGE_IN_SKY_THEME = 30;
	public static final int CAMOUFLAGE_IN_SAND_THEME = 31;
	public static final int BRIGHT_PASTEL_THEME = 32;
	public static final int BRIGHT_PASTEL_IN_LIGHT_THEME = 33;
	public static final int BRIGHT_PASTEL_IN_DARK_THEME = 34;
	public static final int DEEP_PASTEL_THEME = 35;
	public static final int DEEP_PASTEL_IN_CRYSTAL = 36;
	public static final int DEEP_PASTEL_IN_STORM_THEME = 37;
	public static final int DEEP_PASTEL_ON_BODY_THEME = 38;
	public static final int VIVID_THEME = 39;
	public static final int VIVID_IN_BRIGHT_PASTEL_THEME = 40;
	public static final int VIVID_IN_DARK_PASTEL_THEME = 41;

	// Gradient Themes

	public static final int GRADIENT_FIRE_RED_THEME = 42;
	public static final int GRADIENT_FIRE_SUNRISE_THEME = 43;
	public static final int GRADIENT_OCEAN_DEPTH_THEME = 44;

	public static final int GRADIENT_OCEAN_BLUR_THEME = 45;
	public static final int GRADIENT_OCEAN_CITRUS_THEME = 46;
	public static final int GRADIENT_DARK_MAGIC_CURTAIN_THEME = 47;
	public static final int GRADIENT_DARK_MAGIC_GLOW_THEME = 48;

	public static final int GRADIENT_SILENT_NIGHT_SUNSET_THEME = 49;
	public static final int GRADIENT_SILENT_NIGHT_RADIATION_THEME = 50;
	public static final int GRADIENT_CAMOUFLAGE_MASK_THEME = 51;
	public static final int GRADIENT_CAMOUFLAGE_DUST_THEME = 52;

	public static final int GRADIENT_DEEP_PASTEL_MAGENTA_THEME = 53;
	public static final int GRADIENT_DEEP_PASTEL_SMOG_THEME = 54;
	public static final int GRADIENT_BRIGHT_PASTEL_RHUBARB_THEME = 55;
	public static final int GRADIENT_BRIGHT_PASTEL_SWAMP_THEME = 56;

	public static final int GRADIENT_VIVID_SPARK_THEME = 57;
	public static final int GRADIENT_VIVID_SUNSHINE_THEME = 58;
	public static final int GRADIENT_NATURE_AUTUMN_THEME = 59;
	public static final int GRADIENT_NATURE_SNOW_THEME = 60;

	private static final long serialVersionUID = 8712573767371429248L;
	/**
	 * Theme chosen by the constructor and left null for an unknown code; setTheme reads its
	 * palette_size, its palette and its color arrays.
	 */
	AbstractColorThemes theme;
	/**
	 * Optional legend restyled at the end of setTheme; it stays null with the one-argument
	 * constructor, and the legend step is then skipped.
	 */
	Legend legend;

	/**
	 * Builds a new theme instance for the code. Cases are matched by value, so their order in the
	 * switch does not matter.
	 */
	public ColorThemesPlugin(int i) {
		super();
		switch (i) {
		case PRINTER_FRIENDLY_PAINT: {
			theme = new PrinterFriendlyTheme();
			break;
		}
		case GREEN_ORANGE_THEME: {
			theme = new GreenOrangeTheme();
			break;
		}
		case ORANGE_GREEN_THEME: {
			theme = new OrangeGreenTheme();
			break;
		}
		case GREEN_BLUE_THEME: {
			theme = new GreenBlueTheme();
			break;
		}
		case BLUE_GREEN_THEME: {
			theme = new BlueGreenTheme();
			break;
		}
		case BLUE_ORANGE_THEME: {
			theme = new BlueOrangeTheme();
			break;
		}
		case ORANGE_BLUE_THEME: {
			theme = new OrangeBlueTheme();
			break;
		}
		case FIRE_THEME: {
			theme = new FireTheme();
			break;
		}
		case FIRE_IN_PINK_THEME: {
			theme = new FireInPinkTheme();
			break;
		}
		case FIRE_IN_PURPLE_THEME: {
			theme = new FireInPurpleTheme();
			break;
		}
		case FIRE_IN_CHOCOLATE_THEME: {
			theme = new FireInChocolateTheme();
			break;
		}
		case OCEAN_THEME: {
			theme = new OceanTheme();
			break;
		}
		case OCEAN_IN_SUNSET_THEME: {
			theme = new OceanInSunsetTheme();
			break;
		}
		case OCEAN_IN_RAIN_THEME: {
			theme = new OceanInRainTheme();
			break;
		}
		case OCEAN_IN_PEARLS_THEME: {
			theme = new OceanInPearlsTheme();
			break;
		}
		case OCEAN_IN_SUN_THEME: {
			theme = new OceanInSunTheme();
			break;
		}
		case NATURE_THEME: {
			theme = new NatureTheme();
			break;
		}
		case NATURE_IN_DESERT_THEME: {
			theme = new NatureInDesertTheme();
			break;
		}
		case NATURE_IN_DEEP_THEME: {
			theme = new NatureInDeepTheme();
			break;
		}
		case DARK_MAGIC_THEME: {
			theme = new DarkMagicTheme();
			break;
		}
		case DARK_MAGIC_IN_LILAC_THEME: {
			theme = new DarkMagicInLilacTheme();
			break;
		}
		case DARK_MAGIC_IN_SAPPHIRE_THEME: {
			theme = new DarkMagicInSapphireTheme();
			break;
		}
		case DARK_MAGIC_IN_WIND_THEME: {
			theme = new DarkMagicInWindTheme();
			break;
		}
		case DARK_MAGIC_IN_GLOOMY_THEME: {
			theme = new DarkMagicInGloomyTheme();
			break;
		}
		case SILENT_NIGHT_THEME: {
			theme = new SilentNightTheme();
			break;
		}
		case SILENT_NIGHT_IN_WINTER_THEME: {
			theme = new SilentNightInWinterTheme();
			break;
		}
		case SILENT_NIGHT_IN_ASHES_THEME: {
			theme = new SilentNightInAshesTheme();
			break;
		}
		case SILENT_NIGHT_IN_SPRING_THEME: {
			theme = new SilentNightInSpringTheme();
			break;
		}
		case CAMOUFLAGE_THEME: {
			theme = new CamouflageTheme();
			break;
		}
		case CAMOUFLAGE_IN_MEADOW_THEME: {
			theme = new CamouflageInMeadowTheme();
			break;
		}
		case CAMOUFLAGE_IN_SKY_THEME: {
			theme = new CamouflageInSkyTheme();
			break;
		}
		case CAMOUFLAGE_IN_SAND_THEME: {
			theme = new CamouflageInSandTheme();
			break;
		}
		case BRIGHT_PASTEL_THEME: {
			theme = new BrightPastelTheme();
			break;
		}
		case BRIGHT_PASTEL_IN_LIGHT_THEME: {
			theme = new BrightPastelInLightTheme();
			break;
		}
		case BRIGHT_PASTEL_IN_DARK_THEME: {
			theme = new BrightPastelInDarkTheme();
			break;
		}
		case DEEP_PASTEL_THEME: {
			theme = new DeepPastelTheme();
			break;
		}
		case DEEP_PASTEL_IN_CRYSTAL: {
			theme = new DeepPastelInCrystalTheme();
			break;
		}
		case DEEP_PASTEL_IN_STORM_THEME: {
			theme = new DeepPastelInStormTheme();
			break;
		}
		case DEEP_PASTEL_ON_BODY_THEME: {
			theme = new DeepPastelOnBodyTheme();
			break;
		}
		case VIVID_THEME: {
			theme = new VividTheme();
			break;
		}
		case VIVID_IN_BRIGHT_PASTEL_THEME: {
			theme = new VividInBrightPastelTheme();
			break;
		}
		case VIVID_IN_DARK_PASTEL_THEME: {
			theme = new VividInDarkPastelTheme();
			break;
		}
		// Gradient Themes
		case GRADIENT_FIRE_RED_THEME: {
			theme = new GradientFireRedTheme();
			break;
		}
		case GRADIENT_FIRE_SUNRISE_THEME: {
			theme = new GradientFireSunriseTheme();
			break;
		}
		case GRADIENT_OCEAN_DEPTH_THEME: {
			theme = new GradientOceanDepthTheme();
			break;
		}
		case GRADIENT_OCEAN_BLUR_THEME: {
			theme = new GradientOceanBlurTheme();
			break;
		}
		case GRADIENT_OCEAN_CITRUS_THEME: {
			theme = new GradientOceanCitricTheme();
			break;
		}
		case GRADIENT_DARK_MAGIC_CURTAIN_THEME: {
			theme = new GradientDarkMagicCurtainTheme();
			break;
		}
		case GRADIENT_DARK_MAGIC_GLOW_THEME: {
			theme = new GradientDarkMagicGlowTheme();
			break;
		}
		case GRADIENT_SILENT_NIGHT_SUNSET_THEME: {
			theme = new GradientSilentNightSunsetTheme();
			break;
		}
		case GRADIENT_SILENT_NIGHT_RADIATION_THEME: {
			theme = new GradientSilentNightRadiationTheme();
			break;
		}
		case GRADIENT_CAMOUFLAGE_MASK_THEME: {
			theme = new GradientCamouflageMaskTheme();
			break;
		}
		case GRADIENT_CAMOUFLAGE_DUST_THEME: {
			theme = new GradientCamouflageDustTheme();
			break;
		}
		case GRADIENT_DEEP_PASTEL_MAGENTA_THEME: {
			theme = new GradientDeepPastelMagentaTheme();
			break;
		}
		case GRADIENT_DEEP_PASTEL_SMOG_THEME: {
			theme = new GradientDeepPastelSmogTheme();
			break;
		}
		case GRADIENT_BRIGHT_PASTEL_RHUBARB_THEME: {
			theme = new GradientBrightPastelRhubarbTheme();
			break;
		}
		case GRADIENT_BRIGHT_PASTEL_SWAMP_THEME: {
			theme = new GradientBrightPastelSwampTheme();
			break;
		}
		case GRADIENT_VIVID_SPARK_THEME: {
			theme = new GradientVividSparkTheme();
			break;
		}
		case GRADIENT_VIVID_SUNSHINE_THEME: {
			theme = new GradientVividSunshineTheme();
			break;
		}
		case GRADIENT_NATURE_AUTUMN_THEME: {
			theme = new GradientNatureAutumnTheme();
			break;
		}
		case GRADIENT_NATURE_SNOW_THEME: {
			theme = new GradientNatureSnowTheme();
			break;
		}

		// Any code outside 0 to 60 leaves theme null.
		default: {
			theme = null;
		}
		}
	}

	/**
	 * Same theme selection, plus a legend that setTheme will also color.
	 */
	public ColorThemesPlugin(int i, Legend l) {
		this(i);
		this.legend = l;
	}

	/**
	 * Returns a hatch paint for a position in a series or slice list, pairing a pattern chosen by
	 * that position with the two given colors.
	 */
	private Paint selectHatch(int palette_place, Color primary, Color second) {
		Paint p = null;
		// places past the 13 hatch patterns reuse them with swapped, darkened colors
		if (palette_place > 12) {
			// Only one subtraction happens, so positions 13 to 25 map onto patterns 0 to 12. For
			// example, place 15 becomes pattern 2, drawn with the second color first and the
			// darkened primary as the other color. Positions of 26 and above, and negative ones,
			// match no case and return null.
			palette_place = palette_place - 13;
			Color c = primary;
			primary = second;
			second = c.darker();
		}
		switch (palette_place) {
		case 0: {
			p = HatchFillPalette.create75LinePaint(primary, second);
			break;
		}
		case 1: {
			p = HatchFillPalette.create45LinePaint(primary, second);
			break;
		}
		case 2: {
			p = HatchFillPalette.create75NCLinePaint(primary, second);
			break;
		}
		case 3: {
			p = HatchFillPalette.create45NCLinePaint(primary, second);
			break;
		}
		case 4: {
			p = HatchFillPalette.createBreakLinePaint(primary, second);
			break;
		}
		case 5: {
			p = HatchFillPalette.createCirclePaint(primary, second);
			break;
		}
		case 6: {
			p = HatchFillPalette.createCrossed90LinePaint(primary, second);
			break;
		}
		case 7: {
			p = HatchFillPalette.createCrossed45LinePaint(primary, second);
			break;
		}
		case 8: {
			p = HatchFillPalette.createDiamondPaint(primary, second);
			break;
		}
		case 9: {
			// The dot pattern takes a single color, so primary plays no part for this position.
			p = HatchFillPalette.createDotPaint(second);
			break;
		}
		case 10: {
			p = HatchFillPalette.createSunPaint(primary, second);
			break;
		}
		case 11: {
			p = HatchFillPalette.createTrianglePaint(primary, second);
			break;
		}
		case 12: {
			p = HatchFillPalette.createTriple75LinePaint(primary, second);
			break;
		}
		}
		return p;
	}

	@Override
	public void activate() {
		// All styling happens on activation. Calling activate again reapplies the theme and
		// overwrites the properties it sets.
		setTheme();
	}

	/**
	 * Empty, so deactivating leaves the themed colors in place.
	 */
	@Override
	public void deactivate() {
	}

	/**
	 * Walks the chart's objects once and picks by type and theme what to restyle. objectCout
	 * counts down as series use palette entries, and a pie series can replace palette partway
	 * through the walk.
	 */
	public void setTheme() throws PaletteSizeException {
		// Dash pattern buffer shared by both printer-friendly branches; it is refilled from a
		// fresh Random before each use.
		float dash[] = new float[4];
		// Charts that are not MultiSeriesChartBase are left untouched, legend included.
		if (getChart() instanceof MultiSeriesChartBase<?, ?>) {
			MultiSeriesChartBase<?, ?> chart = (MultiSeriesChartBase<?, ?>) getChart();
			ChartObject[] co = chart.getObjects();
			// Counts only AbstractChartObject entries, the ones that take a palette color in the
			// non-printer path.
			int objectCout = 0;
			for (ChartObject o : co) {
				if (o instanceof AbstractChartObject) {
					objectCout++;
				}
			}
			// A positive palette_size is a hard limit: with size 8 and 10 series this throws. A
			// size of zero or below skips the check.
			if (theme.palette_size < objectCout && theme.palette_size > 0) {
				throw new PaletteSizeException(theme.palette_size);
			}
			// Requested with the series count so each colored series can index its own entry.
			Color[] palette = theme.getPalette(objectCout);
			for (int i = 0; i < co.length; i++) {
				// PrinterFriendlyTheme never takes this branch, even for AbstractChartObject
				// entries, so all of its objects fall through to the hatch handling below.
				if (co[i] instanceof AbstractChartObject && !(theme instanceof PrinterFriendlyTheme)) {
					AbstractChartObject o = (AbstractChartObject) co[i];
					o.getPaintStyle().setTransparencyValue(255);
					// The pre-decrement walks the palette backward. With 3 series, the first gets
					// palette[2], the second palette[1] and the third palette[0], so indices stay
					// in range as long as getPalette returned at least objectCout entries.
					o.getPaintStyle().setBackground(palette[--objectCout]);
					// Line series use their fill color as the foreground too, so the drawn line
					// shows the theme color; all other series get a black foreground.
					if (o instanceof LineSeries) {
						o.getPaintStyle().setForeground(palette[objectCout]);
					} else {
						o.getPaintStyle().setForeground(Color.black);
					}
					if (co[i] instanceof PieSeries) {

						PieSeries sr = (PieSeries) co[i];
						// Each legend entry of a pie is one slice, so slices are checked against
						// palette_size the same way series are.
						int objectCount = sr.createLegendEntries().length;
						if (theme.palette_size < objectCount && theme.palette_size > 0) {
							throw new PaletteSizeException(theme.palette_size);
						}
						// This replaces the palette the outer loop uses, so any series handled
						// after this pie indexes into the slice palette.
						palette = theme.getPalette(objectCount);
						for (int j = 0; j < objectCount; j++) {
							// With a metadata model, each slice's Styles comes from the STYLE
							// column of row j, and a null entry leaves that slice unchanged.
							if (sr.getMetaDataModel() != null) {
								Styles st = (Styles) SeriesHelper.getMetaData(sr.getMetaDataModel(),
										sr.getDataModel(), DataColumnType.STYLE, j);
								if (st != null) {
									st.getPaintStyle().setBackground(palette[j]);
									st.getPaintStyle().setForeground(Color.black);
									st.getPaintStyle().setPaintMode(PaintMode.FILL_PAINT);
								}
							} else {
								// Without metadata, colors go into the series style, keyed by the
								// slice index as a string.
								sr.style.setBackground(StyleUtils.getIntegerString(j), palette[j]);
								sr.style.setForeground(StyleUtils.getIntegerString(j), Color.black);
							}
						}
						// The series-wide fill mode is set only in this case; with metadata the
						// mode was set per slice above.
						if (sr.getMetaDataModel() == null) {
							sr.setPaintMode(PaintMode.FILL_PAINT);
						}
					}
				} else {
					if (co[i] instanceof MarkerDecorableSeries && theme instanceof PrinterFriendlyTheme) {
						// Seeding with the object's position gives the same dashes on every call
						// for the same object order. Dash entry k is drawn below 5*(k+1), so the
						// four lengths fall in 0–4, 0–9, 0–14 and 0–19.
						Random r = new Random(i);
						for (int dashIndex = 0; dashIndex < 4; dashIndex++) {
							dash[dashIndex] = r.nextInt(5 * (dashIndex + 1));
						}
						MarkerDecorableSeries s = (MarkerDecorableSeries) co[i];
						s.setPaintMode(PaintMode.HATCH_PAINT);
						HatchStyle<SeriesPaintTags> hs = s.getPaintStyle().getHatchStyle();
						// Shares the countdown with the colored path, so the first hatched series
						// gets position objectCout-1. Only palette[0] and palette[1] are used, so
						// the palette needs at least two entries.
						hs.setPaint(selectHatch(--objectCout, palette[0], palette[1]));
						s.getPaintStyle().setTransparencyValue(255);
						s.getPaintStyle().setForeground(Color.black);
						if (s instanceof LineSeries) {
							// The width comes from the next draw of the same Random, giving 2, 3
							// or 4.
							s.getPaintStyle().setStroke(new BasicStroke(r.nextInt(3) + 2, 0, 0, 10, dash, 0));
						}
					} else {
						if (co[i] instanceof PieSeries && theme instanceof PrinterFriendlyTheme) {
							Random r = new Random(i);
							for (int dashIndex = 0; dashIndex < 4; dashIndex++) {
								dash[dashIndex] = r.nextInt(5 * (dashIndex + 1));
							}
							PieSeries sr = (PieSeries) co[i];
							int objectCount = sr.createLegendEntries().length;
							// This check has no positive-size guard, so a palette_size of zero or
							// below throws whenever the pie has at least one slice.
							if (theme.palette_size < objectCount) {
								throw new PaletteSizeException(theme.palette_size);
							}
							// Each slice j gets its own pattern from selectHatch. For example,
							// slice 14 uses pattern 1 with the colors swapped and darkened.
							for (int j = 0; j < objectCount; j++) {
								if (sr.getMetaDataModel() != null) {
									Styles st = (Styles) SeriesHelper.getMetaData(sr.getMetaDataModel(),
											sr.getDataModel(), DataColumnType.STYLE, j);
									if (st != null) {
										st.getStyle().setPaint(selectHatch(j, palette[0], palette[1]));
										st.getPaintStyle().setForeground(Color.black);
										st.getPaintStyle().setPaintMode(PaintMode.HATCH_PAINT);
									}
								} else {
									sr.style.setPaint(selectHatch(j, palette[0], palette[1]), Integer.toString(j));
									sr.style.setForeground(Integer.toString(j), Color.black);
								}
							}
							// Besides the per-slice hatches, the whole series gets hatch mode and
							// a series-level hatch taken from the shared countdown.
							sr.setPaintMode(PaintMode.HATCH_PAINT);
							HatchStyle<SeriesPaintTags> hs = sr.getPaintStyle().getHatchStyle();
							hs.setPaint(selectHatch(--objectCout, palette[0], palette[1]));
							sr.getPaintStyle().setTransparencyValue(255);
							sr.getPaintStyle().setForeground(Color.black);
						} else {
							// Axes, grids and marker lines reach this point when they are not
							// AbstractChartObject, or for any type under the printer-friendly
							// theme. The axis color array needs at least four entries: ticks,
							// labels, axis line and title, in that order.
							if (co[i] instanceof Axis) {
								((Axis) co[i]).style.setForeground("ticks", (theme.getAxesColors())[0]);
								((Axis) co[i]).getTextStyle().setColor(AxisTextPaintTags.LABEL,
										(theme.getAxesColors())[1]);
								((Axis) co[i]).style.setForeground("axis", (theme.getAxesColors())[2]);
								((Axis) co[i]).style.setColor("title", (theme.getAxesColors())[3]);
							} else {
								// Grid color [1] becomes the foreground. With more than two grid
								// colors, the background becomes a cyclic gradient from color [0]
								// to color [2], running from (0.5, 1.0) to (0.5, 0.0); otherwise
								// color [0] is a flat background.
								if (co[i] instanceof Grid) {
									((Grid) co[i]).getPaintStyle().setForeground((theme.getGridColors())[1]);
									if ((theme.getGridColors()).length > 2) {
										((Grid) co[i]).setPaintMode(PaintMode.GRADIENT_PAINT);
										((Grid) co[i]).getPaintStyle().getGradientStyle()
												.setGradientStart(0.5f, 1.0f);
										((Grid) co[i]).getPaintStyle().getGradientStyle()
												.setGradientEnd(0.5f, 0.0f);
										((Grid) co[i]).getPaintStyle().getGradientStyle().setCyclic(true);
										((Grid) co[i]).getPaintStyle().getGradientStyle()
												.setColors((theme.getGridColors())[0], (theme.getGridColors())[2]);
										((Grid) co[i]).getPaintStyle().getGradientStyle().setGradientFactor(1.0f);
									} else {
										((Grid) co[i]).getPaintStyle().setBackground((theme.getGridColors())[0]);
									}
								} else {
									// Only the first marker line color is used.
									if (co[i] instanceof MarkerLine) {
										((MarkerLine) co[i]).getPaintStyle()
												.setForeground((theme.getMarkerLineColors())[0]);
									} else {
										// Markers are matched here but left unchanged.
										if (co[i] instanceof Marker) {
											// TODO make shadow
										}
									}
								}
							}
						}
					}
				}
			}
			// Legend colors are [0] for the background or gradient start, [1] for text and [2] for
			// the foreground, so at least three are needed. A fourth color switches to a cyclic
			// gradient from [0] to [3], set up like the grid gradient.
			if (legend != null) {
				if ((theme.getLegendColors()).length > 3) {
					legend.setPaintMode(PaintMode.GRADIENT_PAINT);
					legend.getPaintStyle().getGradientStyle().setGradientStart(0.5f, 1.0f);
					legend.getPaintStyle().getGradientStyle().setGradientEnd(0.5f, 0.0f);
					legend.getPaintStyle().getGradientStyle().setCyclic(true);
					legend.getPaintStyle().getGradientStyle()
							.setColors((theme.getLegendColors())[0], (theme.getLegendColors())[3]);
					legend.getPaintStyle().getGradientStyle().setGradientFactor(1.0f);
					// In gradient mode the foreground is set under LegendPaintTags.DEFAULT, while
					// the flat branch uses the untagged setter.
					legend.getPaintStyle().setForeground(LegendPaintTags.DEFAULT, (theme.getLegendColors())[2]);
					legend.getTextStyle().setColor((theme.getLegendColors())[1]);
				} else {
					legend.getPaintStyle().setBackground((theme.getLegendColors())[0]);
					legend.getTextStyle().setColor((theme.getLegendColors())[1]);
					legend.getPaintStyle().setForeground((theme.getLegendColors())[2]);
				}
			}
		}
	}
}
