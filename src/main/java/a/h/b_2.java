/*
 * Holds three int constants, each assigned once in a static initializer.
 */
package a.h;

public final class b_2 {
	public static final int a;
	public static final int b;
	public static final int c;

	static {
		a = 2131296347;
		b = 2131296607;
		c = 2131296656;
	}
}
