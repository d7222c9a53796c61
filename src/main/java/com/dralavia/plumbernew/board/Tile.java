package com.dralavia.plumbernew.board;

/**
 * One cell of the board. On a path tile, direction is the way the water moves as it enters the
 * tile (for the valve, the way it leaves), and flipped marks the second pass of the water through
 * a tile it has already passed once.
 */
public class Tile {
	public int row;
	public int column;
	public TileType type;
	public Direction direction;
	public boolean flipped = false;
	public boolean connected = false;
	private int rotation;
	private TileOccupancy occupancy;

	public Tile(int row, int column, TileType type, int rotation) {
		this.row = row;
		this.column = column;
		this.type = type;
		this.rotation = rotation % 4;
		occupancy = type == TileType.EMPTY_TUBE ? TileOccupancy.EMPTY : TileOccupancy.OCCUPIED;
	}

	public TileType getType() {
		return type;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation % 4;
	}

	/**
	 * 1 for TUBE up to 6 for END_TUBE, and 0 for an empty cell.
	 */
	public int getPipeIndex() {
		return type.ordinal();
	}

	public TileOccupancy getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(TileOccupancy occupancy) {
		this.occupancy = occupancy;
	}

	/**
	 * The single opening of a valve or an end tube: DOWN at rotation 0, turned clockwise.
	 */
	public Direction getOpening() {
		return Direction.DOWN.turn(rotation);
	}

	/**
	 * The way the water leaves this tile when it enters it moving the given way, or null when the
	 * side it comes in by has no opening. Each pair below is one channel at rotation 0.
	 */
	public Direction getExit(Direction moving) {
		Direction entry = moving.opposite();
		switch (type) {
			case TUBE:
				return channelExit(entry, Direction.UP, Direction.DOWN);
			case ANGLE:
				return channelExit(entry, Direction.LEFT, Direction.DOWN);
			case DOUBLE_TUBE:
				return moving;
			case DOUBLE_ANGLE:
				Direction exit = channelExit(entry, Direction.UP, Direction.RIGHT);
				return exit != null ? exit : channelExit(entry, Direction.DOWN, Direction.LEFT);
			default:
				return null;
		}
	}

	private Direction channelExit(Direction entry, Direction first, Direction second) {
		if (entry == first.turn(rotation)) return second.turn(rotation);
		if (entry == second.turn(rotation)) return first.turn(rotation);
		return null;
	}
}
