/*
 * Groups effect types under one holder. Each effect extends Base and is built from an element name
 * or an Element, mostly together with an options object. Parallel instead takes an array of
 * already-built Base effects, so several effects can be combined into one. Queue extends Array and
 * adds static interval, limit, position and scope fields, and Queues.get looks up queues by a
 * scope string. All bodies are empty, so creating an effect keeps no state, and get returns null.
 */
package cz.drabevex.mvc.js;

/**
 * Rozhraní komponenty pro efekty
 */
public class Effect extends JSObject {
	
	//---------------------------------------------------------------------------------------------
	// Effect.Base
	//---------------------------------------------------------------------------------------------

	/**
	 * Effect.Base
	 */
	public static class Base {
		
		/**
		 * cancel is static, so it belongs to no particular effect instance and takes no argument
		 * to choose one.
		 */
		public static void cancel() {}
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Effect.Interaction
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Effect.Highlight
	 */
	public static class Highlight extends Base {
		
		/**
		 * Highlight, Opacity, Move and Morph share this shape: a name or an Element, plus an args
		 * object that every overload requires.
		 */
		public Highlight(String name, Object args) {}
		
		public Highlight(Element element, Object args) {}
		
	}
	
	/**
	 * Effect.Opacity
	 */
	public static class Opacity extends Base {
		
		public Opacity(String name, Object args) {}
		
		public Opacity(Element element, Object args) {}
		
	}
	
	/**
	 * Effect.Move
	 */
	public static class Move extends Base {
		
		public Move(String name, Object args) {}
		
		public Move(Element element, Object args) {}
		
	}
	
	/**
	 * Effect.Scale
	 */
	public static class Scale extends Base {
		
		/**
		 * Scale places a float percent between the target and args. Nothing here checks its range.
		 */
		public Scale(String name, float percent, Object args) {}
		
		public Scale(Element element, float percent, Object args) {}
		
	}
	
	/**
	 * Effect.Morph
	 */
	public static class Morph extends Base {
		
		public Morph(String name, Object args) {}
		
		public Morph(Element element, Object args) {}
		
	}
	
	/**
	 * Effect.Paralel
	 */
	public static class Parallel extends Base {
		
		/**
		 * Parallel receives effects instead of a target, because each member already names its
		 * element. The args object is optional.
		 */
		public Parallel(Base[] effects) {}
		
		public Parallel(Base[] effects, Object args) {}
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Effect.Appear
	//---------------------------------------------------------------------------------------------
	
	/**
	 * Effect.Appear
	 */
	public static class Appear extends Base {
		
		/**
		 * Appear through Shrink each offer the same four overloads: the target as a String or an
		 * Element, and options optional.
		 */
		public Appear(String elt) {}
		
		public Appear(Element elt) {}
		
		public Appear(String elt, Object options) {}
		
		public Appear(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Fade
	 */
	public static class Fade extends Base {
		
		public Fade(String elt) {}
		
		public Fade(Element elt) {}
		
		public Fade(String elt, Object options) {}
		
		public Fade(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Puff
	 */
	public static class Puff extends Base {
		
		public Puff(String elt) {}
		
		public Puff(Element elt) {}
		
		public Puff(String elt, Object options) {}
		
		public Puff(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.DropOut
	 */
	public static class DropOut extends Base {
		
		public DropOut(String elt) {}
		
		public DropOut(Element elt) {}
		
		public DropOut(String elt, Object options) {}
		
		public DropOut(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Shake
	 */
	public static class Shake extends Base {
		
		public Shake(String elt) {}
		
		public Shake(Element elt) {}
		
		public Shake(String elt, Object options) {}
		
		public Shake(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Pulsate
	 */
	public static class Pulsate extends Base {
		
		public Pulsate(String elt) {}
		
		public Pulsate(Element elt) {}
		
		public Pulsate(String elt, Object options) {}
		
		public Pulsate(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Squish
	 */
	public static class Squish extends Base {
		
		public Squish(String elt) {}
		
		public Squish(Element elt) {}
		
		public Squish(String elt, Object options) {}
		
		public Squish(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Fold
	 */
	public static class Fold extends Base {
		
		public Fold(String elt) {}
		
		public Fold(Element elt) {}
		
		public Fold(String elt, Object options) {}
		
		public Fold(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Grow
	 */
	public static class Grow extends Base {
		
		public Grow(String elt) {}
		
		public Grow(Element elt) {}
		
		public Grow(String elt, Object options) {}
		
		public Grow(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.Shrink
	 */
	public static class Shrink extends Base {
		
		public Shrink(String elt) {}
		
		public Shrink(Element elt) {}
		
		public Shrink(String elt, Object options) {}
		
		public Shrink(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.BlindDown
	 */
	public static class BlindDown extends Base {
	
		/**
		 * BlindDown, BlindUp, SlideDown and SlideUp have no overload without options, so callers
		 * always pass an options object.
		 */
		public BlindDown(String elt, Object options) {}
		
		public BlindDown(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.BlindUp
	 */
	public static class BlindUp extends Base {
		
		public BlindUp(String elt, Object options) {}
		
		public BlindUp(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.SlideDown
	 */
	public static class SlideDown extends Base {
		
		public SlideDown(String elt, Object options) {}
		
		public SlideDown(Element elt, Object options) {}
		
	}
	
	/**
	 * Effect.SlideUp
	 */
	public static class SlideUp extends Base {
		
		public SlideUp(String elt, Object options) {}
		
		public SlideUp(Element elt, Object options) {}
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Effect.Queue
	//---------------------------------------------------------------------------------------------
	
	public static class Queue extends Array {
		
		/**
		 * These fields are static, so every Queue instance shares them instead of holding its own.
		 */
		public static int interval;
		public static int limit;
		public static String position;
		public static String scope;
		
	}
	
	//---------------------------------------------------------------------------------------------
	// Effect.Queues
	//---------------------------------------------------------------------------------------------
	
	public static class Queues {
	
		/**
		 * Returns an array of Queue for the scope. The body returns null, so Java callers receive
		 * null for any scope.
		 */
		public static Queue[] get(String scope) {
			return null;
		}
		
	}
	
	//---------------------------------------------------------------------------------------------
}
