package jdev;

import java.util.Vector;

/**
 * The stage grid: which cells are blocked, and an A* path search over them.
 */
final class Level {
	static final int CELL = 16;
	int cols;
	int rows;
	private boolean[][] blocked;

	/** Grid lines of the stage table, '#' a blocked cell. */
	Level(Vector lines) {
		this.rows = lines.size();
		this.cols = ((String) lines.elementAt(0)).length();
		this.blocked = new boolean[this.cols][this.rows];
		for (int r = 0; r < this.rows; r++) {
			String line = (String) lines.elementAt(r);
			for (int c = 0; c < this.cols && c < line.length(); c++) {
				this.blocked[c][r] = line.charAt(c) == '#';
			}
		}
	}

	/** Cells off the stage count as blocked. */
	boolean isBlocked(int col, int row) {
		return col < 0 || row < 0 || col >= this.cols || row >= this.rows || this.blocked[col][row];
	}

	/**
	 * The first step of the shortest way from one cell to another, or null when there is none.
	 * Nodes are 0 new, 1 open, 2 closed; cost is depth plus the distance still to go.
	 */
	PathNode findPath(int fromCol, int fromRow, int toCol, int toRow) {
		if (isBlocked(toCol, toRow) || isBlocked(fromCol, fromRow) || fromCol == toCol && fromRow == toRow) {
			return null;
		}
		PathNode[][] nodes = new PathNode[this.cols][this.rows];
		Vector open = new Vector();
		PathNode start = nodes[fromCol][fromRow] = new PathNode(this, null, (byte) fromCol, (byte) fromRow);
		start.state = 1;
		open.addElement(start);
		while (!open.isEmpty()) {
			PathNode best = (PathNode) open.elementAt(0);
			for (int i = 1; i < open.size(); i++) {
				if (((PathNode) open.elementAt(i)).cost < best.cost) {
					best = (PathNode) open.elementAt(i);
				}
			}
			if (best.col == toCol && best.row == toRow) {
				while (best.parent != start) {
					best = best.parent;
				}
				return best;
			}
			open.removeElement(best);
			best.state = 2;
			for (int d = 0; d < 8; d += 2) {
				int c = best.col + Battle.DIRECTIONS[d][0];
				int r = best.row + Battle.DIRECTIONS[d][1];
				if (isBlocked(c, r)) {
					continue;
				}
				PathNode node = nodes[c][r];
				if (node == null) {
					node = nodes[c][r] = new PathNode(this, best, (byte) c, (byte) r);
				} else if (node.state == 2 || node.depth <= best.depth + 1) {
					continue;
				}
				node.parent = best;
				node.depth = best.depth + 1;
				node.cost = node.depth + Math.abs(toCol - c) + Math.abs(toRow - r);
				if (node.state == 0) {
					node.state = 1;
					open.addElement(node);
				}
			}
		}
		return null;
	}
}
