/*
 * Describes the keyboard-shortcut object for Java code: modifier-flag and key-code constants, plus
 * methods to enable or disable shortcuts, register a handler for a key, and push, copy or pop
 * shortcut namespaces. Every method body here is empty, and processAscii exists both as a method
 * and as a Function field of the same name.
 */
package cz.drabevex.mvc.js;

import cz.drabevex.mvc.js.ecma.Function;
import cz.drabevex.mvc.js.ecma.JSObject;

/**
 * Objekt klávesových zkratek
 */
public class KPH extends JSObject {
	
	/**
	 * The three modifier flags are single bits 2^12, 2^13 and 2^14, all above the largest key code
	 * below (123), so a code and any flags can be OR'ed without overlap, e.g. CTRL_FLAG |
	 * S_KEYCODE = 8192 + 83 = 8275.
	 */
	public static final int SHIFT_FLAG = 4096;
	public static final int CTRL_FLAG = 8192;
	public static final int ALT_FLAG = 16384;
	/**
	 * Standard DOM keyCode values for non-character keys; they are not contiguous, so none can be
	 * derived from another.
	 */
	public static final int BACKSPACE_KEYCODE = 8;
	public static final int TAB_KEYCODE = 9;
	public static final int ENTER_KEYCODE = 13;
	public static final int ESC_KEYCODE = 27;
	public static final int PAGE_UP_KEYCODE = 33;
	public static final int PAGE_DOWN_KEYCODE = 34;
	public static final int END_KEYCODE = 35;
	public static final int HOME_KEYCODE = 36;
	/**
	 * The arrows are consecutive in the order left, up, right, down, so 37 + n steps through them.
	 */
	public static final int LEFT_ARROW_KEYCODE = 37;
	public static final int UP_ARROW_KEYCODE = 38;
	public static final int RIGHT_ARROW_KEYCODE = 39;
	public static final int DOWN_ARROW_KEYCODE = 40;
	public static final int INS_KEYCODE = 45;
	public static final int DEL_KEYCODE = 46;
	/**
	 * Letter codes equal the ASCII codes of the uppercase letters, so a letter's code is 65 plus
	 * its alphabet index, e.g. S = 65 + 18 = 83.
	 */
	public static final int A_KEYCODE = 65;
	public static final int B_KEYCODE = 66;
	public static final int C_KEYCODE = 67;
	public static final int D_KEYCODE = 68;
	public static final int E_KEYCODE = 69;
	public static final int F_KEYCODE = 70;
	public static final int G_KEYCODE = 71;
	public static final int H_KEYCODE = 72;
	public static final int I_KEYCODE = 73;
	public static final int J_KEYCODE = 74;
	public static final int K_KEYCODE = 75;
	public static final int L_KEYCODE = 76;
	public static final int M_KEYCODE = 77;
	public static final int N_KEYCODE = 78;
	public static final int O_KEYCODE = 79;
	public static final int P_KEYCODE = 80;
	public static final int Q_KEYCODE = 81;
	public static final int R_KEYCODE = 82;
	public static final int S_KEYCODE = 83;
	public static final int T_KEYCODE = 84;
	public static final int U_KEYCODE = 85;
	public static final int V_KEYCODE = 86;
	public static final int W_KEYCODE = 87;
	public static final int X_KEYCODE = 88;
	public static final int Y_KEYCODE = 89;
	public static final int Z_KEYCODE = 90;	
	/**
	 * F1 to F12 are consecutive, so Fn has code 111 + n, e.g. F5 = 111 + 5 = 116.
	 */
	public static final int F1_KEYCODE = 112;
	public static final int F2_KEYCODE = 113;
	public static final int F3_KEYCODE = 114;
	public static final int F4_KEYCODE = 115;
	public static final int F5_KEYCODE = 116;
	public static final int F6_KEYCODE = 117;
	public static final int F7_KEYCODE = 118;
	public static final int F8_KEYCODE = 119;
	public static final int F9_KEYCODE = 120;
	public static final int F10_KEYCODE = 121;
	public static final int F11_KEYCODE = 122;
	public static final int F12_KEYCODE = 123;
	
	/**
	 * Metoda zapnutí zkratek
	 */
	public void enable() { }
	/**
	 * Metoda vypnutí zkratek
	 */
	public void disable() { }
	/**
	 * Metoda registrace klávesové zkratky
	 */
	public void onKey(Integer keyCode,Function actionInfo, boolean onKeyDown) { }
	/**
	 * Metoda přidání nového jmenného prostoru klávesových zkratek
	 */
	public void push() { }
	/**
	 * Like push, but the new namespace starts with a copy of the current one's shortcuts.
	 */
	public void pushCopy() { }
	/**
	 * Metoda smazání čerstvého jmenného prostoru klávesových zkratek
	 */
	public void pop() { }
	/**
	 * Metoda zpracování stistknuté ascii klávesy
	 */
	public void processAscii() { }
	/**
	 * Funkce zpracování stistknuté ascii klávesy
	 */
	public Function processAscii;
}
