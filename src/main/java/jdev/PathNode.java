/*
 * Holds a grid cell's column and row plus state, cost, depth and parent link.
 */
package jdev;

final class PathNode
{
	 byte col;
	 byte row;
	 byte state = 0;
	 int cost = 0;
	 int depth = 0;
	 PathNode parent = null;

	public PathNode(Level level, PathNode from, byte col, byte row) {
		this.col = col;
		this.row = row;
	}
}
