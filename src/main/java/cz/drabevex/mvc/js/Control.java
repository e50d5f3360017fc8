/*
 * Declares a Slider under an empty protected Base class. The slider takes the handle element id,
 * the track element id and an options object.
 */
package cz.drabevex.mvc.js;

/**
 * Rozhraní pro práci s controls
 */
public class Control extends JSObject {
	
	//---------------------------------------------------------------------------------------------
	// Control.Base
	//---------------------------------------------------------------------------------------------

	protected static class Base {
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Control.Slider
	//---------------------------------------------------------------------------------------------
	
	public static class Slider extends Base {
		
		/**
		 * The body is empty, so neither id nor the options are kept on the instance.
		 */
		public Slider(String id_of_slider_handle, String id_of_slider_track, Object options) {}
		
	}

	//---------------------------------------------------------------------------------------------
}
