/*
 * Two integer coordinates with an optional tag, which stays 0 unless given.
 */
package boph.game;

public class Point {
	public int x;
	public int y;
	public int tag;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Point(int x, int y, int tag) {
		this(x, y);
		this.tag = tag;
	}
}
