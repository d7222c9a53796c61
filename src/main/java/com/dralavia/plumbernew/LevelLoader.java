/*
 * Reads a level from an app asset text file into a grid of tile codes and a list of pieces, then
 * builds a Level from them. Callers construct it, call load, and call createLevel only if load
 * returns true. load ends by randomizing tile variants, so the grid handed on can differ from the
 * file. createLevel passes the same grid and pieces list it holds rather than rebuilding them.
 */
package com.dralavia.plumbernew;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class LevelLoader {
	
	private String fileName;
	
	private int timeLimit;
	private int rows;
	private int columns;
	private ArrayList<TileState> pieces;
	private int[][] grid;
	private Context context;
	
	public LevelLoader(Context context, String fileName) {
		this.fileName = fileName;
		this.context = context;
		pieces = new ArrayList<TileState>();
	}
	
	public boolean load() {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(context.getAssets().open(fileName));
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		try {
			// File layout, one value per line: time limit, rows, columns, then rows*columns tile
			// codes in row order, then a piece count and that many lines of three space-separated
			// integers.
			timeLimit = Integer.parseInt(reader.readLine());
			
			rows = Integer.parseInt(reader.readLine());
			columns = Integer.parseInt(reader.readLine());
			grid = new int[rows][columns];
			for (int i = 0; i < rows; ++i) {
				for (int j = 0; j < columns; ++j) {
					String line = reader.readLine();
					grid[i][j] = Integer.parseInt(line);
				}
			}
			
			int piecesCount = Integer.parseInt(reader.readLine());
			for (int i = 0; i < piecesCount; ++i) {
				String[] parts = reader.readLine().split(" ");
				pieces.add(new TileState(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
						Integer.parseInt(parts[2])));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				reader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Randomizing runs only after a complete read; calling randomizeTiles again re-rolls the
		// variants, because the tens digit is kept.
		randomizeTiles();
		return true;
	}
	
	// Gives tiles of types 1, 2 and 4 a random variant within their type.
	public void randomizeTiles() {
		Random rand = new Random();
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < columns; ++j) {
				// The tens digit picks the type. Example: 23 gives code 2 and becomes 20 to 23; 41
				// gives code 4 and becomes 40 or 41. Codes of other types stay as read.
				int code = grid[i][j] / 10;
				if (code == 2) {
					grid[i][j] = 20 + rand.nextInt(4);
				}
				if (code == 1 || code == 4) {
					grid[i][j] = code * 10 + rand.nextInt(2);
				}
			}
		}
	}
	
	public Level createLevel() {
		return new Level(rows, columns, grid, pieces, timeLimit);
	}

}
