/*
 * Builds the view and panel, attaches the panel, sizes it, then calls the view's init.
 */
package ch.melmerex.juliaset;

/**
 * The entry point : main.
 */

public class Main {
	public static void main(String[] args) {
		View v = new View();
		JuliaPanel jp = new JuliaPanel(v);
		v.addJulia(jp);
		jp.updateSize();
		v.init();
	}
}
