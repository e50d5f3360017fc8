package cz.drabevex.mvc.util.astro;

import java.util.Date;

/**
 * Phase of the moon at a given instant: the illuminated fraction of its disk (0 = new moon,
 * 1 = full moon), after Meeus, Astronomical Algorithms, chapter 48 (low-precision phase angle).
 */
public class MoonPhase {

	/** Illuminated fraction of the moon's disk at the date last set. */
	public double illuminatedFraction;

	public MoonPhase(Date date) {
		setDate(date);
	}

	public void setDate(Date date) {
		double t = (date.getTime() / 86400000.0 + 2440587.5 - 2451545.0) / 36525.0;
		double d = Math.toRadians(297.8501921 + 445267.1114034 * t);
		double m = Math.toRadians(357.5291092 + 35999.0502909 * t);
		double mm = Math.toRadians(134.9633964 + 477198.8675055 * t);
		double i = 180 - Math.toDegrees(d) - 6.289 * Math.sin(mm) + 2.100 * Math.sin(m) - 1.274 * Math.sin(2 * d - mm)
				- 0.658 * Math.sin(2 * d) - 0.214 * Math.sin(2 * mm) - 0.110 * Math.sin(d);
		illuminatedFraction = (1 + Math.cos(Math.toRadians(i))) / 2;
	}
}
