/*
 * Drives a roulette table screen: the constructor lays out and inserts the table, wheel, stake
 * selector, overlay and cursor sprites, and onKey runs a three-state key handler over stake slots,
 * the spin button and chip placement. Placed chips become Piece entries in bets, and each stake is
 * charged to Account.current() when its placement starts. Firing the spin button runs spinWheel
 * and then playResult on the calling thread with Thread.sleep pauses, so busy blocks keys and the
 * BlinkTask is cancelled for that time and rescheduled afterwards. BlinkTask reads state, sprites,
 * selection and lastInputTime through the static accessors. After a spin the bets and their total
 * stay stored, so stake slot 4 can place them again.
 */
package unnamed;

import java.io.IOException;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Roulette table screen. state is 0 while a stake slot is chosen, 1 while the spin button is
 * selected and 2 while a chip is being placed on the table. singleZero picks the single-zero layout
 * when true and the double-zero layout otherwise.
 */
public final class RouletteScreen extends TableScreen {

    public RouletteScreen() {
        super("rouletteUI", (short) 3);
        // Two fixed layouts are chosen by canvas width, and everything after this block is derived
        // from tableX and tableY. The wheel sits 53 px left of the table, and the blink marker
        // sits 13 px right of and 15 px below the wheel. The stake selector shares the marker's x
        // and starts 50 px above the wheel.
        if (MainCanvas.instance.getWidth() < 240) {
            this.tableX = this.width - 74;
            this.tableY = super.height - 185 - 7;
            super.boundsX = tableX + 2;
            super.boundsY = tableY + 9 - 21;
            super.padX = 7;
            super.padY = 7;
            this.wheelX = tableX - 53;
            this.wheelY = tableY + 115;
        } else {
            this.tableX = this.width - 93 - 1;
            this.tableY = super.height - 238 - 1 - 11 + 2;
            super.boundsX = tableX + 4;
            super.boundsY = tableY + 9 - 22;
            super.padX = 9;
            super.padY = 9;
            this.wheelX = tableX - 53;
            this.wheelY = tableY + 164;
        }
        this.blinkX = wheelX + 13;
        this.blinkY = wheelY + 15;
        super.originX = blinkX;
        super.originY = wheelY - 50;

        // Holds one Piece per occupied table cell; it survives a spin so that stake slot 4 can
        // bring the same chips back.
        bets = new Vector();
       
        // busy blocks onKey during a spin, and singleZero starts on the single-zero layout.
        // betting true means the next chip placement or spin begins by dropping any stored bets.
        this.busy = false;
        this.singleZero = true;
        this.betting = true;
        this.state = 0;
        // The stake selector must be created before its frame is set below; each create step
        // inserts its layers at index 0 in the order it is called.
        try {
            setBackground(Image.createImage("/img/00000/t7.png"), 24, 1, false);
            createTableSprites();
            createStakeSelector(this.originX, this.originY);
            
            setOffset(0, 0);
            createOverlays();
            createCursor();
            
            // Slot 0 is the starting stake. The cursor y steps 6 px per slot from the bottom, so
            // slot 0 gives originY + 32 and slot 4 gives originY + 8.
            this.cursorIndex = 0;
            this.stake.sprite.setFrame(cursorIndex);  
            this.setCursorPosition(this.originX + 15, this.originY + 8 + (4 - this.cursorIndex) * 6);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        MidiPlayer.loadSounds(new String[]{"/snd/pooh.mid", "/snd/ball.mid"});
        // First blink after 100 ms, then every 600 ms; this task object is cancelled and replaced
        // on every spin.
        blinkTask = new BlinkTask(this);
        MainCanvas.timer.schedule(blinkTask, 100, 600); // blink for selected
        
    }

    /**
     * Cuts a 15x15 cursor from the sprite sheet at x 0, y 60. It stays hidden until chip placement
     * inserts it again and BlinkTask starts flashing it.
     */
    private void createCursor() throws IOException {
        Image image = Image.createImage(spriteSheet, 0, 60, 15, 15, Sprite.TRANS_NONE);
        this.cursorSprite = new Sprite(image);
        this.cursorSprite.setVisible(false);
        this.insert(this.cursorSprite, 0);
    }

    /**
     * Loads the table, the layout toggle, the wheel and the blink marker from numbered images
     * under imagePath. The toggle image holds two frames stacked vertically: frame 0 for
     * single-zero and frame 1 for double-zero, as onKey sets them.
     */
    private void createTableSprites() throws IOException {
        this.tableSprite = new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("2.png").toString()));
        this.tableSprite.setPosition(tableX, tableY);
        this.insert(this.tableSprite, 0);
        Image image = ImageLoader.load(new StringBuffer().append(imagePath).append("4.png").toString());
        this.toggleSprite = new Sprite(image, image.getWidth(), image.getHeight() / 2);
        if (this.width < 240) {
            this.toggleSprite.setPosition(tableX + 28, tableY + 6 - 22);
        } else {
            this.toggleSprite.setPosition(tableX + 34, tableY + 6 - 22);
        }
        this.insert(this.toggleSprite, 0);
        this.wheelSprite = new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("5.png").toString()));
        this.wheelSprite.setPosition(wheelX, wheelY);
        this.insert(this.wheelSprite, 0);
        this.blinkSprite = new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("6.png").toString()));
        this.blinkSprite.setPosition(blinkX, blinkY);
        // Hidden at first; BlinkTask flips it on each tick, but only while the spin button is
        // selected.
        this.blinkSprite.setVisible(false);
        this.insert(this.blinkSprite, 0);
    }

    /**
     * Builds the spin overlay, the wheel ring and the ball, all hidden until spinWheel shows them.
     * The overlay and ring are centred on the canvas in 142 px and 96 px boxes.
     */
    private void createOverlays() throws IOException {
        System.out.println("_______________iii__________________ imagePath=" + imagePath);
        this.overlaySprite = new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("3.png").toString()));
        this.overlaySprite.setPosition((MainCanvas.instance.getWidth() - 142) / 2, (MainCanvas.instance.getHeight() - 142) / 2);
        this.overlaySprite.setVisible(false);
        this.insert(this.overlaySprite, 0);
        this.wheelRingSprite = new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("1.png").toString()), 96, 96);
        this.ballSprite = new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("7.png").toString()));
        this.wheelRingSprite.setPosition((MainCanvas.instance.getWidth() - 96) / 2, (MainCanvas.instance.getHeight() - 96) / 2);
        // The reference pixel is the ring's centre, so the transforms chosen by moveBallToSlot
        // turn the ring about the screen centre instead of shifting it.
        this.wheelRingSprite.defineReferencePixel(48, 48);
        this.wheelRingSprite.setRefPixelPosition(MainCanvas.instance.getWidth() / 2, MainCanvas.instance.getHeight() / 2);
        this.wheelRingSprite.setVisible(false);
        this.insert(this.wheelRingSprite, 0);
        // The ball starts at the top middle of the 99 px ball track box centred on the screen.
        this.ballSprite.setPosition((MainCanvas.instance.getWidth() - 99) / 2 + 49, (MainCanvas.instance.getHeight() - 99) / 2);
        this.ballSprite.setVisible(false);
        this.insert(this.ballSprite, 0);
    }

    @Override
    public final void handleEvent(Event event) {
        super.handleEvent(event);
    }

    /**
     * Shifts a bet's chip and count label together; moveSprite skips a null label, so bets without
     * one still move.
     */
    private void moveBet(Piece bet, int dx, int dy) {
        moveSprite(bet.sprite, dx, dy);
        moveSprite(bet.countLabel, dx, dy);
    }

    private static void moveSprite(Sprite sprite, int dx, int dy) {
        if (sprite != null) {
            sprite.setPosition(sprite.getX() + dx, sprite.getY() + dy);
        }
    }

    /**
     * Settles a spin. It sums every bet's count into pendingTotal and its computeWin value into
     * wins, then flashes the winning number and slides losing chips off to the left. It then
     * brings winning chips back one by one, drops them down the screen, and finally reports and
     * pays. It blocks with Thread.sleep for at least four seconds and runs while onKey holds busy.
     */
    private void playResult(int result) {
        int total = 0;
        int wins = 0;
        for (int i = 0; i < bets.size(); i++) {
            Piece bet = (Piece) bets.elementAt(i);
            total += bet.count;
            wins += bet.computeWin(singleZero, result);
        }
        // Kept after the spin: it feeds the net figure passed to showResult below, and it is the
        // amount stake slot 4 charges or refunds when the same bets are placed again.
        this.pendingTotal = total;
        
        // 37 is the double-zero outcome and is labelled "00". isBlack numbers get black text and
        // all others red. The label is drawn on the number's own table cell.
        Layer label = Piece.createLabel(MainCanvas.compactTheme, result == 37 ? "00" : new StringBuffer().append(result).toString(), 13, 13, Piece.isBlack(result) ? 0x000000 : 0xFF0000, 0xFFFFFF, 0xFFFFFF, cellToPoint(cellForNumber(result)));
        this.insert(label, 0);
        // Ten 300 ms ticks show the label on even ticks, so it appears five times and is hidden on
        // the last tick before it is removed.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException exception) {
            }
            label.setVisible(i % 2 == 0);
            MainCanvas.instance.repaintAll();
        }
        this.remove(label);
        // Bets whose pendingPoints is not positive slide left 10 px per step until they have moved
        // the full screen width, e.g. 24 steps on a 240 px wide screen. They stay in bets at that
        // shifted spot; setBetsVisible later moves them back to their cells.
        for (int dx = this.width; dx > 0; dx -= 10) {
            boolean moved = false;
            for (int i = 0; i < bets.size(); i++) {
                Piece bet = (Piece) bets.elementAt(i);
                if (bet.pendingPoints <= 0) {
                    moved = true;
                    moveBet(bet, -10, 0);
                }
            }
            if (moved) {
                MainCanvas.instance.repaintAll();
            }
        }
        // Bets with positive pendingPoints are committed and inserted again at index 0 one at a
        // time, 500 ms apart, with their count label when they have one.
        for (int i = 0; i < bets.size(); i++) {
            Piece bet = (Piece) bets.elementAt(i);
            if (bet.pendingPoints > 0) {
                bet.commit();
                this.insert(bet.sprite, 0);
                if (bet.countLabel != null) {
                    this.insert(bet.countLabel, 0);
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException exception) {
                }
                MainCanvas.instance.repaintAll();
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException exception) {
        }
        // After a one-second pause the same winning bets drop 3 px per step for 68 steps, 204 px
        // in all.
        for (int dy = 0; dy < 204; dy += 3) {
            boolean moved = false;
            for (int i = 0; i < bets.size(); i++) {
                Piece bet = (Piece) bets.elementAt(i);
                if (bet.pendingPoints > 0) {
                    moved = true;
                    moveBet(bet, 0, 3);
                }
            }
            if (moved) {
                MainCanvas.instance.repaintAll();
            }
        }
        // showResult gets the net result and payOut gets the gross win. For example, 30 won on
        // 10 staked shows +20 and pays 30 back into the balance.
        showResult(wins - this.pendingTotal);
        this.payOut(wins);
        this.refreshDisplay();
        MainCanvas.instance.repaintAll();
        System.gc();
    }

    /**
     * Removes every bet's chip and label layers and empties bets. Zeroing pendingTotal also leaves
     * stake slot 4 with nothing to repeat.
     */
    private void clearBets() {
        this.pendingTotal = 0;
        for (int i = 0; i < bets.size(); i++) {
            Piece bet = (Piece) bets.elementAt(i);
            this.remove(bet.sprite);
            if (bet.countLabel != null) {
                this.remove(bet.countLabel);
            }
        }
        bets.removeAllElements();
    }

    /**
     * Ignores keys while busy. Otherwise it records the key time, which BlinkTask uses to keep the
     * chip lit during input, and lets the superclass's handleKey consume the key first.
     */
    public final void onKey(int keyCode) {
        if (busy) {
            return;
        }
        lastInputTime = System.currentTimeMillis();
        if (super.handleKey(keyCode)) {
            return;
        }
        // Switching layout with '#' is only possible while betting. It drops the bet list with its
        // chips and the remembered total, because the zero cells differ between the layouts.
        if (betting && keyCode == MainCanvas.KEY_POUND) {
            singleZero = !singleZero;
            clearBets();
            this.cursorIndex = 0;
            this.selectSlot(cursorIndex);
            this.toggleSprite.setFrame(singleZero ? 0 : 1);
            MainCanvas.instance.repaintAll();
            return;
        }
        int action = MainCanvas.instance.getGameAction(keyCode);
        switch (this.state) {
        
            case 0: // select stake
                switch (action) {

                    case MainCanvas.UP:
                        // Slots run from 0 upward to 4. UP from slot 4, or from slot 3 when no
                        // stored total exists, moves to the spin button on the wheel. Slot 4 is
                        // therefore reachable only while pendingTotal is positive; for example,
                        // with pendingTotal 0, UP from slot 3 goes straight to the spin button.
                        if (this.cursorIndex == 4 || this.cursorIndex == 3 && this.pendingTotal <= 0) {
                            this.state = 1;
                            selection.sprite.setPosition(wheelX + 30, wheelY + 30);
                        } else {
                            this.cursorIndex++;
                            this.selectSlot(cursorIndex);
                        }
                        MainCanvas.instance.repaintAll();
                        break;
                    case MainCanvas.DOWN:
                        // DOWN from slot 0 also reaches the spin button, which sits between the
                        // top and bottom slots: from there UP returns to slot 0 and DOWN goes to
                        // the top slot.
                        if (this.cursorIndex == 0) {
                            this.state = 1;
                            selection.sprite.setPosition(wheelX + 30, wheelY + 30);
                        } else {
                            this.cursorIndex--;
                            this.selectSlot(cursorIndex);
                        }
                        MainCanvas.instance.repaintAll();
                        break;
                    case MainCanvas.FIRE:
                    case MainCanvas.LEFT:
                    case MainCanvas.RIGHT:
                        // Slot 4 toggles the stored bets of the last spin. With betting true it
                        // charges pendingTotal and shows the bets back on their cells; otherwise
                        // it refunds that amount and hides them again. Either way no chip
                        // placement starts.
                        if (this.cursorIndex == 4) {
                            if (this.betting) {
                                Account.current().balance -= this.pendingTotal;
                                setBetsVisible(true);
                                this.betting = false;
                            } else {
                                Account.current().balance += this.pendingTotal;
                                setBetsVisible(false);
                                this.betting = true;
                            }
                            this.refreshDisplay();
                            MainCanvas.instance.repaintAll();
                        } else {
                            // Any other slot starts placing a chip. With betting true the stored
                            // bets are dropped first; then the slot's stake is charged at once,
                            // and an abandoned placement in state 2 refunds it.
                            if (betting) {
                                this.clearBets();
                            }
                            selection.sprite.setVisible(false);
                            Account.current().balance -= stake.valueAt(cursorIndex);
                            refreshDisplay();
                            // The chip image is the cursorIndex-th cellSize square down the sprite
                            // sheet's left column, so each slot shows its own chip.
                            Image image = Image.createImage(this.spriteSheet, 0, this.cursorIndex * this.cellSize, this.cellSize, this.cellSize, Sprite.TRANS_NONE);
                            this.chipCursorSprite = new Sprite(image);
                            this.state = 2;
                            // Placement starts at column 8 after LEFT and at column 0 otherwise,
                            // on row 11 or 15 at random; at column 0 those rows are the red and
                            // black cells in describeBet.
                            this.selection.column = action == MainCanvas.LEFT ? 8 : 0;
                            this.selection.row = this.roll(2) == 0 ? 11 : 15;
                            this.showBetInfo(this.selection);
                            this.insert(this.chipCursorSprite, 0);
                            this.insert(this.cursorSprite, 0);
                            MainCanvas.instance.repaintAll();
                            // Cleared so that further chips add to the bets instead of replacing
                            // them.
                            this.betting = false;

                        }
                        MidiPlayer.play(0);
                        break;
                    default:
                        break;
                }
                break;

            case 1: // spin button selected
                switch (action) {
                    // UP and DOWN only pick which slot to return to; every key except FIRE drops
                    // back to state 0 below with cursorIndex otherwise unchanged.
                    case MainCanvas.UP:
                        this.cursorIndex = 0;
                        break;
                    case MainCanvas.DOWN:
                        this.cursorIndex = this.pendingTotal > 0 ? 4 : 3;
                        break;
                    case MainCanvas.FIRE:
                        // A cancelled TimerTask cannot be scheduled again, so a new BlinkTask is
                        // created and scheduled after the spin.
                        this.busy = true;
                        this.blinkTask.cancel();
                        this.selection.sprite.setVisible(false);

                        // betting still true means no chip was placed and slot 4 was not used
                        // since the last spin, so the stored bets are dropped and the spin settles
                        // nothing.
                        if (this.betting) {
                            this.pendingTotal = 0;
                            this.clearBets();
                        }

                        // 37 stands for 00, as playResult labels it. spinWheel is given 0 for it,
                        // so the ball stops in a zero slot for both zeros.
                        int result = this.roll(singleZero ? 37 : 38);
                        this.spinWheel(result == 37 ? 0 : result, 4, 2000);
                        this.playResult(result);

                        this.blinkTask = new BlinkTask(this);
                        MainCanvas.timer.schedule(this.blinkTask, 100, 600);
                        this.busy = false;
                        this.betting = true;
                        // After a spin the cursor lands on slot 4 when there are bets to repeat,
                        // and on slot 0 otherwise; selectSlot below applies it.
                        this.cursorIndex = this.pendingTotal > 0 ? 4 : 0;
                        break;
                }

                // Every key in state 1 ends here, returning to stake selection with the selection
                // marker shown.
                this.selectSlot(this.cursorIndex);
                this.selection.sprite.setVisible(true);
                this.state = 0;
                MainCanvas.instance.repaintAll();
                break;

            case 2: // select location for chip place
                // The chip is shown again on each key, undoing any hidden tick from BlinkTask.
                this.chipCursorSprite.setVisible(true);
                switch (action) {
                    case MainCanvas.UP:
                    case MainCanvas.DOWN:
                    case MainCanvas.LEFT:
                    case MainCanvas.RIGHT:
                        // When applyMove returns true the placement is abandoned: the marker
                        // returns, the stake is refunded and the chip is hidden. Otherwise the
                        // info label is rebuilt for the current selection, and the method returns
                        // while still in state 2.
                        if (Piece.applyMove(singleZero, selection, action)) {
                            selection.sprite.setVisible(true);
                            Account.current().balance += stake.valueAt(cursorIndex);
                            refreshDisplay();
                            chipCursorSprite.setVisible(false);
                        } else {
                            this.showBetInfo(selection);
                            MainCanvas.instance.repaintAll();
                            return;
                        }
                        break;
                    case MainCanvas.FIRE:
                        this.selection.sprite.setVisible(true);
                        // A new cell gets a new Piece built around the chip sprite, which stays on
                        // screen as its chip. A cell that already holds a bet adds the stake to
                        // it, inserts its layers at index 0 again and drops the placement chip.
                        Piece bet = this.findBetAt(this.selection);
                        if (bet == null) {
                            bets.addElement(new Piece(this.chipCursorSprite, this.selection, this.stake.valueAt(this.cursorIndex)));
                            break;
                        }
                        bet.addCount(this.stake.valueAt(this.cursorIndex));
                        this.insert(bet.sprite, 0);
                        this.insert(bet.countLabel, 0);
                        this.remove(this.chipCursorSprite);
                        break;
                    // Keys other than the four directions and FIRE leave the placement running,
                    // without sound.
                    default:
                        return;
                }
                // Shared exit for a finished or abandoned placement.
                this.cursorSprite.setVisible(false);
                this.infoSprite.setVisible(false);
                this.state = 0;
                MainCanvas.instance.repaintAll();
                MidiPlayer.play(0);
        }
        this.busy = false;
    }

    /**
     * Returns the bet text for a cursor cell, giving the numbers covered and the payout, or an
     * empty string for cells with no bet. Even columns 4, 6 and 8 on even rows 2 to 24 hold single
     * numbers. An odd row at those columns is a split of the numbers on the rows either side, and
     * columns 5 and 7 are splits or corners. Column 3 holds streets and lines, row 0 the zeros,
     * row 26 the columns, column 2 the dozens and column 0 the even-money bets.
     */
    private String describeBet(int column, int row) {
        // In double-zero, row 0 columns other than 4, 6 and 8 fall through every later check and
        // return an empty string.
        if (row == 0) { // 0 / 00 cells
            if (singleZero) {
                return "0  35:1";
            }
            if (column == 4) {
                return "0  35:1";
            }
            if (column == 8) {
                return "00  35:1";
            }
            if (column == 6) {
                return "0 00  17:1";
            }
        } else if (row == 1) { // row next to 0
            if (singleZero) {
                if (column == 5) {
                    return "0 1 2  11:1";
                }
                if (column == 7) {
                    return "0 2 3  11:1";
                }
                if (column == 4 || column == 6 || column == 8) {
                    // (column - 2) / 2 gives 1, 2 or 3 for columns 4, 6 and 8.
                    return new StringBuffer().append("0 ").append((column - 2) / 2).append("  17:1").toString();
                }
                if (column == 3) {
                    return "0 1 2 3  8:1";
                }
            } else {
                if (column == 5) {
                    return "0 1 2  11:1";
                }
                if (column == 7) {
                    return "00 2 3  11:1";
                }
                if (column == 4) {
                    return "0 1  17:1";
                }
                if (column == 8) {
                    return "00 3  17:1";
                }
                if (column == 6) {
                    return "0 00 2  11:1";
                }
                if (column == 3) {
                    return "0 00 1 2 3  6:1";
                }
            }
        }
        else if ((column == 4 || column == 6 || column == 8) && row % 2 == 0 && row <= 24) {
            // Straight-up bet: (column - 2) / 2 gives 1 to 3 across, and each two rows add 3. For
            // example, column 6, row 4 gives 2 + 3 = 5, matching cellForNumber(5).
            return new StringBuffer().append((column - 2) / 2 + ((row - 2) / 2 * 3)).append("  35:1").toString();
        }
        if ((column == 4 || column == 6 || column == 8) && (row % 2 == 1) && (row >= 3 && row <= 23)) {
            // Split with the number three higher, e.g. column 4, row 3 gives 1 and 4.
            return new StringBuffer().append((column - 2) / 2 + ((row - 3) / 2 * 3)).append(" ").append((column - 2) / 2 + ((row - 3) / 2 * 3) + 3).append("  17:1").toString();
        }
        if ((column == 5 || column == 7) && (row % 2 == 0) && (row >= 2 && row <= 24)) {
            // Split of two neighbours on one row, e.g. column 5, row 2 gives 1 and 2.
            return new StringBuffer().append((column - 3) / 2 + ((row - 2) / 2 * 3)).append(" ").append((column - 3) / 2 + ((row - 2) / 2 * 3) + 1).append("  17:1").toString();
        }
        if ((column == 3) && (row % 2 == 0) && (row >= 2 && row <= 24)) {
            // Street of three, e.g. row 4 gives 4 5 6.
            return new StringBuffer().append(1 + ((row - 2) / 2 * 3)).append(" ").append(1 + ((row - 2) / 2 * 3) + 1).append(" ").append(1 + ((row - 2) / 2 * 3) + 2).append("  11:1").toString();
        }
        if ((column == 5 || column == 7) && (row % 2 == 1) && (row >= 3 && row <= 23)) {
            // Corner of four, e.g. column 7, row 3 gives 2 3 5 6.
            return new StringBuffer().append((column - 3) / 2 + ((row - 3) / 2 * 3)).append(" ").append((column - 3) / 2 + ((row - 3) / 2 * 3) + 1).append(" ").append((column - 3) / 2 + ((row - 3) / 2 * 3) + 3).append(" ").append((column - 3) / 2 + ((row - 3) / 2 * 3) + 4).append("  8:1").toString();
        }
        if ((column == 3) && (row % 2 == 1) && (row >= 3 && row <= 23)) {
            // Line of six, e.g. row 3 gives 1 to 6.
            return new StringBuffer().append(1 + ((row - 3) / 2 * 3)).append(" ").append(1 + ((row - 3) / 2 * 3) + 1).append(" ").append(1 + ((row - 3) / 2 * 3) + 2).append(" ").append(1 + ((row - 3) / 2 * 3) + 3).append(" ").append(1 + ((row - 3) / 2 * 3) + 4).append(" ").append(1 + ((row - 3) / 2 * 3) + 5).append("  5:1").toString();
        }
        if (row == 26) {
            switch (column) {
                case 4:
                    return "1 4 7...34  2:1";
                case 6:
                    return "2 5 8...35  2:1";
                case 8:
                    return "3 6 9...36  2:1";
                default:
                    return "";
            }
        }
        if (column == 2) {
            switch (row) {
                case 5:
                    return "1 to 12  2:1";
                case 13:
                    return "13 to 24  2:1";
                case 21:
                    return "25 to 36  2:1";
            }
        }
        if (column == 0 && row == 3) {
            return "1 to 18  1:1";
        }
        if (column == 0 && row == 23) {
            return "19 to 36  1:1";
        }
        if (column == 0 && row == 7) {
            return "even  1:1";
        }
        if (column == 0 && row == 19) {
            return "odd  1:1";
        }
        if (column == 0 && row == 11) {
            return "red  1:1";
        }
        if (column == 0 && row == 15) {
            return "black  1:1";
        }
        return "";
    }

    /**
     * Puts the placement chip and cursor one pixel up and left of the cell's point, the same spot
     * BlinkTask repaints, and replaces the info label. Column 3 texts list up to six numbers, so
     * that label uses 112 instead of 82 and starts that many pixels to the left of the chip.
     */
    private void showBetInfo(Cell cell) {
        int px = cellToPoint(cell).column - 1;
        final int py = cellToPoint(cell).row - 1;
        this.chipCursorSprite.setPosition(px, py);
        this.cursorSprite.setPosition(px, py);
        if (this.infoSprite != null) {
            this.remove(this.infoSprite);
        }
        if (cell.column == 3) {
            this.infoOffset = 112;
        } else {
            this.infoOffset = 82;
        }
        this.infoSprite = Piece.createLabel(MainCanvas.enLocale, this.describeBet(cell.column, cell.row), this.infoOffset, 12, 0xFFFFFF, 0x000000, 0xFF0000, new Cell(px - this.infoOffset, py + 1));
        this.insert(this.infoSprite, 0);
    }

    /**
     * Moves every bet back onto its own cell, undoing the slides in playResult, and shows or hides
     * the chips and labels. Labels are committed, inserted again at index 0 and placed 3 px right
     * of and 5 px below the chip.
     */
    private void setBetsVisible(boolean visible) {
        for (int i = 0, count = bets.size(); i < count; i++) {
            Piece bet = (Piece) bets.elementAt(i);
            int bx = cellToPoint(bet).column - 1;
            int by = cellToPoint(bet).row - 1;
            bet.sprite.setPosition(bx, by);
            bet.sprite.setVisible(visible);
            if (bet.countLabel != null) {
                bet.commit();
                this.insert(bet.countLabel, 0);
                bet.countLabel.setPosition(bx + 3, by + 5);
                bet.countLabel.setVisible(visible);
            }
        }
    }

    /**
     * Runs the spin animation. It loops sound 1 at the given speed and shows the overlay, ring and
     * ball. The ball then moves one track position per frame for 120 frames from a random start
     * while the ring cycles through four frames. Finally the ball settles on a slot for target,
     * the screen holds for pause milliseconds, and the three sprites are hidden.
     */
    private void spinWheel(int target, int speed, int pause) {
        MidiPlayer.playLoop(1, speed);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException exception) {
        }
        // Index 0 is where every chip and label is also inserted, so repeating the insert here
        // places these three after any chips added since construction.
        this.insert(this.overlaySprite, 0);
        this.insert(this.wheelRingSprite, 0);
        this.insert(this.ballSprite, 0);
        
        positionOverlays(0, 0);
        this.overlaySprite.setVisible(true);
        this.wheelRingSprite.setVisible(true);
        this.wheelRingSprite.setTransform(Sprite.TRANS_NONE);
        this.ballSprite.setVisible(true);
        // 120 frames cover 3.75 laps of the 32 positions, so the last pos is (start + 119) % 32.
        // For example, start 5 ends on 28, which is already an innerSlots entry.
        int start = this.roll(32);
        int pos = 0;
        MainCanvas.instance.repaintAll();
        for (int i = 0; i < 120; i++) {
            pos = (start + i) % 32;
            this.wheelRingSprite.setFrame(i % 4);
            // The first 30 frames move only the ball, while later frames also reset the overlay
            // and ring positions; the frames repaint only the 114 px square around the centre.
            if (i < 30) {
                this.ballSprite.setPosition((MainCanvas.instance.getWidth() - 99) / 2 + this.ballXOffsets[pos], (MainCanvas.instance.getHeight() - 99) / 2 + this.ballYOffsets[pos]);
                MainCanvas.instance.repaintClip((MainCanvas.instance.getWidth() - 114) / 2, (MainCanvas.instance.getHeight() - 114) / 2, 114, 114);
            } else {
                positionOverlays(0, 0);
                this.ballSprite.setPosition((MainCanvas.instance.getWidth() - 99) / 2 + this.ballXOffsets[pos], (MainCanvas.instance.getHeight() - 99) / 2 + this.ballYOffsets[pos]);
                if(i == 300) {
                    MainCanvas.instance.repaintAll();
                } else {
                    MainCanvas.instance.repaintClip((MainCanvas.instance.getWidth() - 114) / 2, (MainCanvas.instance.getHeight() - 114) / 2, 114, 114);
                }
            }
        }
        // Frame 0 is restored before moveBallToSector sets the ring's transform.
        this.wheelRingSprite.setFrame(0);
        this.moveBallToSector(target, pos);
        MainCanvas.instance.repaintAll();
        // The looping spin sound stops and sound 0 plays as the ball lands.
        MidiPlayer.stopAll();
        MidiPlayer.play(0);
        try {
            Thread.sleep(pause);
        } catch (InterruptedException exception) {
        }
        this.overlaySprite.setVisible(false);
        this.wheelRingSprite.setVisible(false);
        this.ballSprite.setVisible(false);
    }

    /**
     * number 0 uses zeroSlots, isBlack numbers use innerSlots and all other numbers use
     * outerSlots. pos is the ball's last track position.
     */
    private void moveBallToSector(int number, int pos) {
        int[] slots;
        if (number == 0) {
            slots = this.zeroSlots;
        } else if (Piece.isBlack(number)) {
            slots = this.innerSlots;
        } else {
            slots = this.outerSlots;
        }
        this.moveBallToSlot(slots, pos);
    }

    // finds the first slot at or after pos and turns the wheel and ball to it
    private void moveBallToSlot(int[] slots, int pos) {

        int x = (MainCanvas.instance.getWidth() - 99) / 2;
        int y = (MainCanvas.instance.getHeight() - 99) / 2;
        int slot = 0;
        int scanned = 0;

        // Walks pos forward around the 32 positions until it equals one of the eight entries;
        // every entry lies in 0 to 31, so a match comes within 32 steps. The matching index, 0 to
        // 7, is used directly as the Sprite transform. For example, pos 28 with innerSlots matches
        // index 1 at once.
        for (boolean found = false; !found && scanned < 32; ++scanned) {
            for (int i = 0; i < 8; ++i) {
                if (pos == slots[i]) {
                    found = true;
                    slot = i;
                    break;
                }
            }
            if (!found) {
                pos = (pos + 1) % 32;
            }
        }
        this.wheelRingSprite.setTransform(slot);
        this.ballSprite.setPosition(x + this.ballXOffsets[slots[slot]], y + this.ballYOffsets[slots[slot]]);
    }

    /**
     * Both callers pass 0, 0, which re-centres the overlay and ring in their 142 px and 96 px
     * boxes.
     */
    private void positionOverlays(int dx, int dy) {
        this.overlaySprite.setPosition(dx + (MainCanvas.instance.getWidth() - 142) / 2, dy + (MainCanvas.instance.getHeight() - 142) / 2);
        this.wheelRingSprite.setPosition(dx + (MainCanvas.instance.getWidth() - 96) / 2, dy + (MainCanvas.instance.getHeight() - 96) / 2);
    }

    /**
     * Linear search by column and row that returns null for an empty cell. The FIRE path adds a
     * Piece only when this finds none, so each cell holds at most one bet.
     */
    private Piece findBetAt(Cell cell) {
        Piece found = null;
        for (int i = 0; i < bets.size(); i++) {
            Piece other;
            if ((other = (Piece) bets.elementAt(i)).column == cell.column && other.row == cell.row) {
                found = other;
                break;
            }
        }
        return found;
    }

    /**
     * Inverse of the straight-up formula in describeBet. Number 5 gives column ((4 % 3) + 2) * 2 =
     * 6 and row 4 / 3 * 2 + 2 = 4, and number 36 gives column 8, row 24. Zero uses column 6 in
     * single-zero and column 4 in double-zero, and 37 uses column 8, the cells describeBet names 0
     * and 00.
     */
    private Cell cellForNumber(int number) {
        if (number == 0) {
            return new Cell(this.singleZero ? 6 : 4, 0);
        } 
        if (number == 37) {
            return new Cell(8, 0);
        } else {
            return new Cell(((number - 1) % 3 + 2) * 2, (number - 1) / 3 * 2 + 2);
        }
    }

    /**
     * A cancelled task stays cancelled; only the spin path in onKey schedules a new one.
     */
    public final void stopBlink() {
        this.blinkTask.cancel();
    }

    /**
     * The selector sprite has 24x48 frames, and its frame index follows the stake slot; the
     * constructor sets frame 0 for slot 0.
     */
    private void createStakeSelector(int x, int y) throws IOException {
        
        super.stake = new StakeTable(new Sprite(ImageLoader.load(new StringBuffer().append(imagePath).append("8.png").toString()), 24, 48));
        this.stake.sprite.setPosition(x, y);
        this.insert(this.stake.sprite, 0);
    }

    public final void showMainMenu() {
        MainCanvas.instance.mainMenu.show(null, null, "Menu");
    }

    /**
     * Static accessors give BlinkTask read access. getSelectionCopy returns the same selection
     * object as getSelection, and cellOfLayer does the same as cellOf.
     */
    public static int getState(RouletteScreen screen) {
        return screen.state;
    }

    public static Sprite getChipSprite(RouletteScreen screen) {
        return screen.chipCursorSprite;
    }

    public static long getLastInputTime(RouletteScreen screen) {
        return screen.lastInputTime;
    }

    public static Sprite getCursorSprite(RouletteScreen screen) {
        return screen.cursorSprite;
    }

    public static Selection getSelection(RouletteScreen screen) {
        return screen.selection;
    }

    public static Cell cellOf(RouletteScreen screen, Cell cell) {
        return screen.cellToPoint(cell);
    }

    public static Selection getSelectionCopy(RouletteScreen screen) {
        return screen.selection;
    }

    public static Cell cellOfLayer(RouletteScreen screen, Cell cell) {
        return screen.cellToPoint(cell);
    }

    public static Sprite getBlinkSprite(RouletteScreen screen) {
        return screen.blinkSprite;
    }

    private boolean singleZero;
    /**
     * True while no chip or stored bet is active for the coming spin. Chip placement sets it
     * false, slot 4 toggles it, and each spin sets it true again.
     */
    private boolean betting;
    private Sprite tableSprite;
    private Sprite toggleSprite;
    private Sprite wheelSprite;
    private Sprite blinkSprite;
    private Sprite overlaySprite;
    private Sprite wheelRingSprite;
    private Sprite ballSprite;
    /**
     * The bet description label, rebuilt by showBetInfo and hidden when a placement ends.
     */
    private Sprite infoSprite;
    /**
     * Width of the info label and how far left of the chip it starts.
     */
    private int infoOffset;
    /**
     * The chip under the cursor while placing; on a new cell it becomes that Piece's sprite.
     */
    private Sprite chipCursorSprite;
    /**
     * The 15x15 cursor frame shown over the chip while placing.
     */
    private Sprite cursorSprite;

    /**
     * Top-left offsets of the 32 ball track positions within the 99 px box centred on the canvas;
     * spinWheel indexes them by pos and moveBallToSlot by slot value.
     */
    private int[] ballXOffsets = new int[]{48, 62, 63, 76, 88, 93, 94, 98, 99, 99, 98, 92, 91, 79, 66, 59, 47, 39, 28, 21, 14, 7, 2, 1, 0, 1, 4, 8, 14, 22, 31, 29};
    private int[] ballYOffsets = new int[]{0, 2, 2, 8, 17, 24, 28, 39, 56, 58, 64, 78, 79, 91, 97, 99, 99, 98, 94, 91, 85, 76, 62, 58, 44, 39, 30, 22, 15, 8, 3, 4};

    /**
     * Each array lists the eight track positions where the ball may end for 0, for isBlack numbers
     * and for other numbers. The index of the match becomes the ring transform.
     */
    private int[] zeroSlots = new int[]{6, 10, 26, 22, 18, 14, 30, 2};

    private int[] outerSlots = new int[] {16, 0, 5, 30, 20, 8, 12, 24};
    private int[] innerSlots = new int[]{2, 28, 4, 26, 7, 16, 1, 13};

    /**
     * The currently scheduled blink task; stopBlink and the spin path cancel it.
     */
    private TimerTask blinkTask;

    /**
     * Set on every key handled while not busy; BlinkTask hides the chip only after 400 ms without
     * one.
     */
    private long lastInputTime;
    private int blinkX;
    private int blinkY;
    private int wheelX;
    private int wheelY;

    private int state;
    private Vector bets;

    /**
     * Set during a spin; onKey ignores keys while it is true.
     */
    private boolean busy = false;
    private int tableX;
    private int tableY;
}
