/*
 * Models one stake on a roulette-style betting grid: a chip sprite, a cell position inherited from
 * Cell, the staked count and the last evaluated win in pendingPoints. computeWin maps the winning
 * number (1 to 36, with 0 and 37 for the zero pockets) onto the grid and, when this piece's cell
 * covers it, sets pendingPoints to count times a multiplier. showPending then displays that
 * amount, and commit puts the label back to count and clears it. Number i sits at column
 * (i-1)%3*2+4 and row (i-1)/3*2+2, so numbers fill even cells in columns 4 to 8 and rows 2 to 24,
 * and the odd cells between them are splits, corners and lines. applyMove is the static cursor
 * navigation over this same grid and changes a Cell in place.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Piece extends Cell {
    public Sprite sprite;
    /**
     * The label currently shown; drawCount replaces it on every call and hides the previous one.
     */
    public Sprite countLabel;
    /**
     * Staked amount; every multiplier in computeWin is scaled by it.
     */
    public int count;
    /**
     * Last computed win; set to 0 by the constructor and by commit.
     */
    public int pendingPoints;

    public Piece(Sprite sprite, Cell cell, int count) {
        this.sprite = sprite;
        // Only the int column and row are copied, so later changes to cell do not move this piece.
        column = cell.column;
        row = cell.row;
        this.count = count;
        pendingPoints = 0;
    }

    public final void addCount(int amount) {
        count += amount;
        // drawCount hides the old label and widens the new one for three and four digits.
        drawCount(count);
    }

    public final void showPending() {
        // Shows the win in place of the stake without changing count.
        drawCount(pendingPoints);
    }

    public final void commit() {
        drawCount(count);
        // Zeroing after count is redrawn means a later computeWin that matches nothing returns 0
        // rather than an old win.
        pendingPoints = 0;
    }

    private void drawCount(int value) {
        if (countLabel != null) {
            countLabel.setVisible(false);
        }

        // The width grows 5 pixels per digit band: 9 below 100 (negatives included), 14 for 100 to
        // 999 and 19 from 1000 up.
        int labelWidth = 9;
        if (value >= 100 && value <= 999) {
            labelWidth = 14;
        } else if (value >= 1000) {
            labelWidth = 19;
        }

        // (15 - labelWidth) / 2 gives x offsets of 3, 0 and -2 for widths 9, 14 and 19, keeping
        // each label's centre 7 to 8 pixels right of the sprite's x.
        countLabel = createLabel(MainCanvas.compactTheme,
                new StringBuffer().append(value).toString(),
                labelWidth, 5, 0xFFFFFF, 0x000000, 0xFFFFFF,
                new Cell(sprite.getX() + (15 - labelWidth) / 2, sprite.getY() + 5));
    }

    /**
     * Builds a filled, bordered image with the text centred on it, wrapped in a sprite placed at
     * position.column and position.row.
     */
    public static Sprite createLabel(LocaleStrings font, String text, int width,
                                     int height, int fillColor, int textColor,
                                     int borderColor, Cell position) {
        Image image = Image.createImage(width, height);
        Graphics graphics = image.getGraphics();
        graphics.setColor(fillColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(borderColor);
        // drawRect covers one pixel more than its size, so width - 1 and height - 1 keep the
        // border inside the image.
        graphics.drawRect(0, 0, width - 1, height - 1);
        graphics.setColor(textColor);
        // (width + 1) / 2 rounds the centre up. The text is raised 3 pixels for compactTheme and 4
        // otherwise, so with height 5 from drawCount the anchor y is 3 - 3 = 0.
        font.drawString(graphics, text, (width + 1) / 2,
               (height + 1) / 2 - (font == MainCanvas.compactTheme ? 3 : 4),
               Graphics.HCENTER | Graphics.VCENTER);

        Sprite sprite = new Sprite(image);
        sprite.setPosition(position.column, position.row);
        return sprite;
    }

    /**
     * Sets pendingPoints to value times count when this piece's cell pays out for number, and
     * returns it. When no rule matches, the earlier pendingPoints is returned unchanged and is not
     * reset to 0.
     */
    public final int computeWin(boolean singleZero, int number) {
        int value;

        // Row 0 is handled on its own and sets values only for numbers 0 and 37. When singleZero
        // is true, only column 6 with number 0 counts.
        if (row == 0) {
            if (singleZero) {
                if (number == 0 && column == 6) {
                    pendingPoints = 36 * count;
                }
            } else if (number == 0) {
                if (column != 4) {
                    if (column == 6) {
                        pendingPoints = 18 * count;
                    }
                } else {
                    pendingPoints = 36 * count;
                }
            } else if (number == 37) {
                if (column != 8) {
                    if (column == 6) {
                        pendingPoints = 18 * count;
                    }
                } else {
                    pendingPoints = 36 * count;
                }
            }
        } else {
            if ((number == 0 || number == 37) && row != 1) {
                // 0 and 00 win only the bets that name them.
                return pendingPoints;
            } else if (column == 3 && row == 1 && (number >= 0 && number <= 3 || !singleZero && number == 37)) {
                value = singleZero ? 9 : 7;
            } else if (column == 0 && row == 3 && inFirstHalf(number)
                    || column == 0 && row == 7 && isEvenNumber(number)
                    || column == 0 && row == 11 && isRed(number)
                    || column == 0 && row == 15 && isBlack(number)
                    || column == 0 && row == 19 && isOddNumber(number)
                    || column == 0 && row == 23 && inSecondHalf(number)) {
                // Outside bets sit in column 0 at rows 3, 7, 11, 15, 19 and 23: 1 to 18, even,
                // red, black, odd and 19 to 36. Even also matches 0, but 0 only gets here on row
                // 1, which is none of these rows.
                value = 2;
            } else if (column == 2 && row == rowOf(number)
                    || column == columnOf(number) && row == 26) {
                // Dozens are column 2 at rowOf(number), and columns are row 26 under
                // columnOf(number). For 17, rowOf is 5 + 8*1 = 13 and columnOf is 4 + 2*1 = 6, so
                // (2,13) or (6,26) pay 3 times count.
                value = 3;
            } else if (isSixLine(number, this)) {
                value = 6;
            } else if (isCorner(number, this)) {
                value = 9;
            } else if (isStreet(singleZero, number, this)) {
                value = 12;
            } else if (isSplit(singleZero, number, this)) {
                value = 18;
            } else {
                if (!isTargetCell(number, this)) {
                    return pendingPoints;
                }
                // Straight up covers only the number's own cell, for example (6,4) for 5.
                value = 36;
            }

            // Overwrites rather than adds: count 5 on a corner gives 45 whatever the earlier value
            // was.
            pendingPoints = value * count;
        }
        return pendingPoints;
    }

    /**
     * Eighteen values in 1..36. Together with isRed they cover the whole range without overlap;
     * 0 and 37 are in neither.
     */
    public static boolean isBlack(int i) {
        if (i == 2 || i == 4 || i == 6 || i == 8 || i == 10 || i == 11
                || i == 13 || i == 15 || i == 17 || i == 20 || i == 22
                || i == 24 || i == 26 || i == 28 || i == 29 || i == 31
                || i == 33 || i == 35) {
            return true;
        }
        return false;
    }

    private static boolean isRed(int i) {
        if (i == 1 || i == 3 || i == 5 || i == 7 || i == 9 || i == 12
                || i == 14 || i == 16 || i == 18 || i == 19 || i == 21
                || i == 23 || i == 25 || i == 27 || i == 30 || i == 32
                || i == 34 || i == 36) {
            return true;
        }
        return false;
    }

    private static boolean isEvenNumber(int i) {
        // 0 counts as even here.
        if (i % 2 == 0) {
            return true;
        }
        return false;
    }

    private static boolean isOddNumber(int i) {
        // In Java i % 2 is -1 for negative odd i, so negatives are never odd.
        if (i % 2 == 1) {
            return true;
        }
        return false;
    }

    private static boolean inFirstHalf(int i) {
        if (i >= 1 && i <= 18) {
            return true;
        }
        return false;
    }

    private static boolean inSecondHalf(int i) {
        if (i >= 19 && i <= 36) {
            return true;
        }
        return false;
    }

    private static int columnOf(int i) {
        // Maps 1, 2, 3 to columns 4, 6, 8 and repeats every three numbers, giving the column of
        // the number's own cell.
        return 4 + 2 * ((i - 1) % 3);
    }

    private static int rowOf(int i) {
        // Maps 1–12, 13–24 and 25–36 to rows 5, 13 and 21, the middle row of each dozen's band of
        // rows 2–8, 10–16 and 18–24.
        return 5 + 8 * ((i - 1) / 12);
    }

    private static boolean isSixLine(int i, Cell cell) {
        int columnOffset = cell.column - 3;
        int rowOffset = cell.row - 1;
        int topRow;
        int bottomRow = topRow = (i - 1) / 3 * 2;
        bottomRow += 2;

        // Six-lines sit in column 3, one row above or below the number's row, so 5 on row 4
        // matches (3,3) and (3,5). Rows 1 and 25 are excluded, so 1 to 3 and 34 to 36 each have
        // only one six-line cell.
        if ((rowOffset == topRow || rowOffset == bottomRow) && columnOffset == 0
                && rowOffset != 0 && rowOffset != 24) {
            return true;
        }
        return false;
    }

    private static boolean isCorner(int i, Cell cell) {
        int columnOffset = cell.column - 3;
        int rowOffset = cell.row - 1;
        int columnStep = (i - 1) % 3 * 2;
        int rowStep = (i - 1) / 3 * 2;

        // Corners are the four diagonal neighbours of the number's cell: 5 at (6,4) matches (5,3),
        // (7,3), (5,5) and (7,5). Column 3 and rows 1 and 25 are excluded.
        if ((columnOffset == columnStep && rowOffset == rowStep
                || columnOffset == columnStep + 2 && rowOffset == rowStep
                || columnOffset == columnStep && rowOffset == rowStep + 2
                || columnOffset == columnStep + 2 && rowOffset == rowStep + 2)
                && columnOffset != 0 && rowOffset != 24 && rowOffset != 0) {
            return true;
        }
        return false;
    }

    /**
     * Besides the fixed row-1 cells, this matches column 3 on the target's row, the street of its
     * three numbers. For example, moves 4, 5 and 6 match (3,4). When singleZero is true and
     * neither fixed cell matches, it falls through to this check.
     */
    private static boolean isStreet(boolean singleZero, int i, Cell cell) {
        // With singleZero the fixed cells are (5,1) for 0, 1, 2 and (7,1) for 0, 2, 3. Without it
        // they are (5,1) for 0, 1, 2, (7,1) for 37, 2, 3 and (6,1) for 37, 0, 2.
        if (singleZero) {
            if ((i == 0 || i == 1 || i == 2) && cell.row == 1
                    && cell.column == 5) {
                return true;
            }
            if ((i == 0 || i == 2 || i == 3) && cell.row == 1
                    && cell.column == 7) {
                return true;
            }
        } else if ((i == 0 || i == 1 || i == 2) && cell.row == 1
                && cell.column == 5) {
            return true;
        } else if ((i == 37 || i == 2 || i == 3) && cell.row == 1
                && cell.column == 7) {
            return true;
        } else if ((i == 37 || i == 0 || i == 2) && cell.row == 1
                && cell.column == 6) {
            return true;
        }

        // Reached in either mode whenever no fixed cell matched.
        int columnOffset = cell.column - 3;
        int rowOffset = cell.row - 1;
        int rowStep = (i - 1) / 3 * 2;

        if (rowOffset == rowStep + 1 && columnOffset == 0) {
            return true;
        }
        return false;
    }

    private static boolean isSplit(boolean singleZero, int i, Cell cell) {
        // Zero splits with singleZero are row 1 at columns 4, 6 and 8 for 0; the 1, 2 or 3 sharing
        // each cell is caught by the general check below. Without singleZero, (6,0) splits 0 and
        // 37, (4,1) splits 0 and 1, and (8,1) splits 37 and 3.
        if (singleZero) {
            if (i == 0 && cell.row == 1
                    && (cell.column == 4 || cell.column == 6 || cell.column == 8)) {
                return true;
            }
        } else if ((i == 0 || i == 37) && cell.column == 6 && cell.row == 0
                || (i == 0 || i == 1) && cell.column == 4 && cell.row == 1
                || (i == 37 || i == 3) && cell.column == 8 && cell.row == 1) {
            return true;
        }

        int columnOffset = cell.column - 3;
        int rowOffset = cell.row - 1;
        int columnStep = (i - 1) % 3 * 2;
        int rowStep = (i - 1) / 3 * 2;

        // These are the four orthogonal neighbours of the number's cell: 5 at (6,4) matches (6,3),
        // (6,5), (5,4) and (7,4). Column 3 and row 25 are excluded, but row 1 is allowed, so 1, 2
        // and 3 also split toward the zero row.
        if ((columnOffset == columnStep + 1 && rowOffset == rowStep
                || columnOffset == columnStep + 1 && rowOffset == rowStep + 2
                || columnOffset == columnStep && rowOffset == rowStep + 1
                || columnOffset == columnStep + 2 && rowOffset == rowStep + 1)
                && columnOffset != 0 && rowOffset != 24) {
            return true;
        }
        return false;
    }

    private static boolean isTargetCell(int i, Cell cell) {
        // The same placement as columnOf with the band rows spread out: 5 maps to (6,4) and 36 to
        // (8,24).
        if (cell.column == (i - 1) % 3 * 2 + 4
                && cell.row == (i - 1) / 3 * 2 + 2) {
            return true;
        }
        return false;
    }

    /**
     * Moves cell in place for a game action. In the middle block, RIGHT and LEFT add and subtract a
     * column, and DOWN and UP add and subtract a row. Edge rows and columns wrap or jump to fixed
     * cells. Returns true only for LEFT from column 0, which leaves the cell unchanged. The
     * branches are tested in order, so column 3 at rows 1 and 24 is handled by the column-3
     * branch. Cells that match no branch are reset to (5,13) for any action.
     */
    public static boolean applyMove(boolean singleZero, Cell cell, int action) {
        // Row 0 holds the zero cells: only (6,0) with singleZero, and (4,0), (6,0) and (8,0)
        // otherwise. With singleZero, (4,0) and (8,0) match no branch and are reset to (5,13).
        if (singleZero && cell.column == 6 && cell.row == 0
                || !singleZero && (cell.column == 4 || cell.column == 6 || cell.column == 8)
                && cell.row == 0) {
            if (singleZero) {
                int value;

                // When singleZero is true, row 0 sends the cell to fixed cells: RIGHT to (7,1),
                // DOWN to (6,1), UP to (6,26), LEFT to (5,1).
                switch (action) {
                    case Canvas.RIGHT:
                        cell.column = 7;
                        value = 1;
                        break;
                    case Canvas.DOWN:
                        value = 1;
                        break;
                    case Canvas.UP:
                        value = 26;
                        break;
                    case Canvas.LEFT:
                        cell.column = 5;
                        value = 1;
                        break;
                    default:
                        return false;
                }

                cell.row = value;
            } else {
                int value;

                switch (action) {
                    case Canvas.RIGHT:
                        // RIGHT cycles 4 to 6 to 8 and back to 4.
                        value = cell.column + (cell.column == 8 ? -4 : 2);
                        break;
                    case Canvas.DOWN:
                        // DOWN and UP keep the column and land on row 1 or row 26.
                        cell.row = 1;
                        return false;
                    case Canvas.UP:
                        cell.row = 26;
                        return false;
                    case Canvas.LEFT:
                        if (cell.column == 6 || cell.column == 8)
                            value = cell.column - 2;
                        else {
                            // LEFT from (4,0) goes to the top-line cell (3,1).
                            cell.column = 3;
                            cell.row = 1;
                            return false;
                        }
                        break;
                    default:
                        return false;
                }

                cell.column = value;
            }
        } else if (cell.column >= 4 && cell.column <= 7 && cell.row >= 2
                && cell.row <= 23) {
            switch (action) {
                case Canvas.RIGHT:
                    cell.column++;
                    return false;
                case Canvas.DOWN:
                    cell.row++;
                    return false;
                case Canvas.UP:
                    cell.row--;
                    return false;
                case Canvas.LEFT:
                    cell.column--;
                    return false;
                default:
                    return false;
            }
        } else if (cell.column == 8 && cell.row >= 2 && cell.row <= 24) {
            int value;

            switch (action) {
                case Canvas.RIGHT:
                    // Rows here are at most 24, so RIGHT always lands in column 0, on the
                    // outside-bet row for the row's band; (8,12) goes to (0,11).
                    cell.column = cell.row == 26 ? 4 : 0;

                    if (cell.row >= 1 && cell.row <= 5)
                        value = 3;
                    else if (cell.row >= 6 && cell.row <= 9)
                        value = 7;
                    else if (cell.row >= 10 && cell.row <= 13)
                        value = 11;
                    else if (cell.row >= 14 && cell.row <= 17)
                        value = 15;
                    else if (cell.row >= 18 && cell.row <= 21)
                        value = 19;
                    else if (cell.row >= 22 && cell.row <= 24)
                        value = 23;
                    else
                        return false;

                    break;
                case Canvas.DOWN:
                    if (cell.row > 24)
                        return false;

                    // Row 25 is skipped: 24 goes straight to 26.
                    value = cell.row + (cell.row == 24 ? 2 : 1);
                    break;
                case Canvas.UP:
                    value = cell.row - 1;
                    break;
                case Canvas.LEFT:
                    if (cell.row == 26) {
                        cell.column = 6;
                        return false;
                    }
                    // LEFT steps to column 7 on the same row.
                    cell.column--;
                    return false;
                default:
                    return false;
            }

            cell.row = value;
        } else if (cell.column == 3) {
            int value;

            switch (action) {
                case Canvas.RIGHT:
                    value = 4;
                    break;
                case Canvas.DOWN:
                    // (3,24) DOWN goes to (4,26), the first column-bet cell, and (3,1) UP goes to
                    // (6,0).
                    if (cell.row == 24) {
                        cell.row = 26;
                        value = 4;
                        break;
                    } else {
                        cell.row++;
                        return false;
                    }
                case Canvas.UP:
                    if (cell.row == 1) {
                        cell.row = 0;
                        value = 6;
                        break;
                    }
                    cell.row--;
                    return false;
                case Canvas.LEFT:
                    // Column 2 has only rows 5, 13 and 21, so LEFT picks the dozen whose band
                    // contains the row, for example (3,12) to (2,13). Rows outside 1 to 24 keep
                    // their row.
                    cell.column = 2;
                    if (cell.row >= 1 && cell.row <= 9) {
                        cell.row = 5;
                        return false;
                    }
                    if (cell.row >= 10 && cell.row <= 17) {
                        cell.row = 13;
                        return false;
                    }
                    if (cell.row >= 18 && cell.row <= 24) {
                        cell.row = 21;
                    }
                    return false;
                default:
                    return false;
            }

            cell.column = value;
        } else if (cell.column == 2) {
            switch (action) {
                case Canvas.RIGHT:
                    // RIGHT keeps the row.
                    cell.column = 3;
                    return false;
                case Canvas.DOWN:
                    if (cell.row == 21) {
                        // Rows cycle 5, 13, 21. From 21 the cell wraps to 5, and from 5 UP wraps
                        // to 21.
                        cell.row += -16;
                        return false;
                    }
                    cell.row += 8;
                    return false;
                case Canvas.UP:
                    if (cell.row == 5) {
                        cell.row += 16;
                        return false;
                    }
                    cell.row -= 8;
                    return false;
                case Canvas.LEFT:
                    cell.column = 0;
                    // Drops two rows onto the nearest outside-bet row: 5 to 3, 13 to 11 and 21 to
                    // 19.
                    cell.row -= 2;
                    return false;
                default:
                    return false;
            }
        } else if (cell.column == 0) {
            int value;

            switch (action) {
                case Canvas.RIGHT:
                    cell.column = 2;
                    // Outside rows pair up on a dozen row: 3 and 7 map to 5, 11 and 15 to 13, and
                    // 19 and 23 to 21. Any other row only has its column set to 2.
                    if (cell.row == 23 || cell.row == 19)
                        value = 21;
                    else if (cell.row == 15 || cell.row == 11)
                        value = 13;
                    else if (cell.row == 7 || cell.row == 3)
                        value = 5;
                    else
                        return false;

                    break;
                case Canvas.DOWN:
                    // DOWN cycles 3, 7, 11, 15, 19, 23 and wraps 23 to 3; UP wraps 3 to 23 because
                    // 3 - (-20) is 23.
                    value = cell.row + (cell.row != 23 ? 4 : -20);
                    break;
                case Canvas.UP:
                    value = cell.row - (cell.row == 3 ? -20 : 4);
                    break;
                case Canvas.LEFT:
                    return true;
                default:
                    return false;
            }

            cell.row = value;
        } else if (cell.row == 1) {
            int value;

            switch (action) {
                case Canvas.RIGHT:
                    // Row 1 here covers columns 4 to 8. RIGHT wraps 8 to 3, and LEFT from 4
                    // reaches 3.
                    value = cell.column + (cell.column == 8 ? -5 : 1);
                    break;
                case Canvas.DOWN:
                    cell.row = 2;
                    return false;
                case Canvas.UP:
                    // UP joins the zero row: with singleZero the column is always 6; otherwise 5
                    // goes to 4 and 7 to 8, while 4, 6 and 8 keep their column.
                    if (singleZero)
                        cell.column = 6;
                    else if (cell.column == 5 || cell.column == 3)
                        cell.column = 4;
                    else if (cell.column == 7)
                        cell.column = 8;

                    cell.row = 0;
                    return false;
                case Canvas.LEFT:
                    if (cell.column == 3) {
                        cell.column = 2;
                        cell.row = 5;
                        return false;
                    }
                    value = cell.column - 1;
                    break;
                default:
                    return false;
            }

            cell.column = value;
        } else if (cell.row == 24) {
            int value;

            switch (action) {
                case Canvas.RIGHT:
                    // Row 24 here covers columns 4 to 7. RIGHT from 7 reaches column 8 and LEFT
                    // from 4 reaches column 3, both handled by their column branches.
                    value = cell.column + 1;
                    break;
                case Canvas.DOWN:
                    cell.row = 26;
                    // DOWN lands on row 26, where the column bets sit in columns 4, 6 and 8, so 5
                    // and 7 shift right to 6 and 8.
                    if (cell.column == 3 || cell.column == 5 || cell.column == 7) {
                        value = cell.column + 1;
                        break;
                    }
                    return false;
                case Canvas.UP:
                    cell.row = 23;
                    return false;
                case Canvas.LEFT:
                    value = cell.column - 1;
                    break;
                default:
                    return false;
            }

            cell.column = value;
        } else if (cell.row == 26) {
            int value;

            switch (action) {
                case Canvas.RIGHT:
                    // Wraps 8 to 4 as on row 0, otherwise steps by 2. Column 4 has its own exit
                    // through LEFT.
                    value = cell.column + (cell.column == 8 ? -4 : 2);
                    break;
                case Canvas.DOWN:
                    // DOWN wraps to the zero row, forced to column 6 with singleZero because that
                    // layout has only (6,0).
                    if (singleZero)
                        cell.column = 6;
                    cell.row = 0;
                    return false;
                case Canvas.UP:
                    cell.row = 24;
                    return false;
                case Canvas.LEFT:
                    if (cell.column == 4) {
                        cell.column = 3;
                        cell.row = 24;
                        return false;
                    }
                    value = cell.column - 2;
                    break;
                default:
                    return false;
            }
            cell.column = value;
        } else {
            // Cells outside the layout, such as (1,5) or (5,25), fall back to (5,13).
            cell.column = 5;
            cell.row = 13;
        }

        return false;
    }
}
