/*
 * Declares a Slider built from an element id, with optional options, location and style arguments,
 * and a Target element that exposes setValue both as a Function field and as a method taking a
 * float.
 */
package cz.drabevex.mvc.js;

/**
 * Rozhraní pro práci s posuvníkem
 */
public class CARPE extends Javascript {
	
	//---------------------------------------------------------------------------------------------
	// Slider
	//---------------------------------------------------------------------------------------------

	public static class Slider {
		
		public Slider(String elt) {}
		
		public Slider(String elt, Object options) {}
		
		public Slider(String elt, Object options, Object location) {}
		
		public Slider(String elt, Object options, Object location, Object style) {}
		
		public void setValue(float val) {}
		
		public void kill() {}
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Target
	//---------------------------------------------------------------------------------------------
	
	public static class Target extends Element {
		
		/**
		 * The field and the method below share one name, which Java allows because fields and
		 * methods are looked up separately.
		 */
		public Function setValue;
		
		public void setValue(float val) {}
		
	}
	
	//---------------------------------------------------------------------------------------------
	
}
